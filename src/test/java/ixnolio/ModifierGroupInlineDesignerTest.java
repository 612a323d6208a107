/*
 * Exercises ModifierGroupInlineDesigner against a test database. A group with one plain modifier
 * is saved, and a pizza modifier with no group is saved too. The designer is then built from the
 * reloaded group. The test checks the offered and preselected modifiers. It adds a second row
 * whose typed name becomes a new non-pizza modifier. Retyping that row to the existing name with
 * different case must make isValidModifier throw PosException.
 */
package ixnolio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.Multiplier;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.ModifierGroupDAO;
import com.telvelix.model.dao.MultiplierDAO;
import com.telvelix.ui.SwingTestSupport;

/**
 * Inline modifiers of a group: the group's modifiers fill the rows, pizza modifiers are
 * not offered for a plain group, a typed new name becomes a new modifier of the group's kind, and a
 * modifier picked in two rows is refused.
 */
class ModifierGroupInlineDesignerTest {

	@Test
	void typedNamesBecomeModifiersAndARepeatIsRefused() {
		TestDatabase.open();
		ModifierGroup toppings = new ModifierGroup();
		toppings.setName("Inline toppings"); //$NON-NLS-1$
		GenericDAO.getInstance().saveOrUpdate(toppings);
		// Cheese belongs to the group and is not a pizza modifier, so it should be both offered
		// and preselected.
		MenuModifier cheese = modifier("Inline cheese", toppings, false); //$NON-NLS-1$
		// The pizza modifier has no group; it exists only to show it is left out of a plain
		// group's choices.
		modifier("Inline pepperoni", null, true); //$NON-NLS-1$

		ModifierGroupInlineDesigner designer = new ModifierGroupInlineDesigner(ModifierGroupDAO.getInstance().initialize(ModifierGroupDAO.getInstance().get(toppings.getId())));

		assertNotNull(MultiplierDAO.getInstance().get(Multiplier.REGULAR));
		// Null entries are filtered out before names are compared, since the offered list may hold
		// them.
		List<String> offered = designer.getAllModifiers().stream().filter(m -> m != null).map(MenuModifier::getName).collect(Collectors.toList());
		assertTrue(offered.contains("Inline cheese")); //$NON-NLS-1$
		assertFalse(offered.contains("Inline pepperoni")); //$NON-NLS-1$
		List<ModifierPanel> rows = SwingTestSupport.find(designer.getModifierlayout(), ModifierPanel.class);
		// One stored modifier gives exactly one row.
		assertEquals(1, rows.size());
		assertEquals(cheese.getId(), designer.getAllSelectedModifiers().get(0).getId());

		// Adds a second, empty row, reached below at index 1.
		designer.generateNewLayout();
		ModifierPanel second = SwingTestSupport.find(designer.getModifierlayout(), ModifierPanel.class).get(1);
		((JTextField) second.getCombobox().getEditor().getEditorComponent()).setText("Inline onion"); //$NON-NLS-1$
		second.verifyModifier();
		MenuModifier onion = designer.getAllSelectedModifiers().get(1);
		assertEquals("Inline onion", onion.getName()); //$NON-NLS-1$
		assertFalse(onion.isPizzaModifier());
		// Two distinct modifiers pass validation.
		assertTrue(designer.isValidModifier());

		((JTextField) second.getCombobox().getEditor().getEditorComponent()).setText("inline CHEESE"); //$NON-NLS-1$
		second.verifyModifier();
		assertThrows(PosException.class, designer::isValidModifier);
	}

	/**
	 * Saves a modifier with the given group, which may be null, and pizza flag, and returns it so
	 * its id can be compared.
	 */
	private static MenuModifier modifier(String name, ModifierGroup group, boolean pizza) {
		MenuModifier modifier = new MenuModifier();
		modifier.setName(name);
		modifier.setModifierGroup(group);
		modifier.setPizzaModifier(pizza);
		GenericDAO.getInstance().saveOrUpdate(modifier);
		return modifier;
	}
}
