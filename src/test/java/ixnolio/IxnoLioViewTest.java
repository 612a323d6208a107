package ixnolio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.MenuItemModifierSpecDAO;
import com.telvelix.model.dao.ModifierGroupDAO;
import com.telvelix.ui.SwingTestSupport;

/**
 * 001-J27 (modifier specs of a menu item): a typed group with a typed modifier is stored with the
 * item's spec, and the group gets a page of the modifier.
 */
class IxnoLioViewTest {

	@Test
	void typedGroupAndModifierAreStoredAsTheItemsSpec() {
		TestDatabase.open();
		MenuItem burger = new MenuItem();
		burger.setName("J27 burger"); //$NON-NLS-1$
		GenericDAO.getInstance().saveOrUpdate(burger);

		IxnoLioView view = new IxnoLioView(burger);
		view.initUI();
		MenuItemModifierSpecificationForm form = view.getSpecListView().addSpecForm();
		((JTextField) form.getCbMenuModifierGroup().getEditor().getEditorComponent()).setText("J27 sauces"); //$NON-NLS-1$
		form.verifyModifierGroup(form.getCbMenuModifierGroup(), null);
		form.generateNewLayout();
		ModifierPanel row = SwingTestSupport.find(form.getModifierlayout(), ModifierPanel.class).get(0);
		((JTextField) row.getCombobox().getEditor().getEditorComponent()).setText("J27 garlic"); //$NON-NLS-1$
		row.verifyModifier();

		assertTrue(view.isValidAndSave());

		List<MenuItemModifierSpec> specs = MenuItemModifierSpecDAO.getInstance().findAll();
		MenuItemModifierSpec spec = specs.stream().filter(s -> burger.getId().equals(s.getMenuItemId())).findFirst().get();
		assertEquals("J27 sauces", spec.getModifierGroup().getName()); //$NON-NLS-1$
		ModifierGroup stored = ModifierGroupDAO.getInstance().initialize(ModifierGroupDAO.getInstance().get(spec.getModifierGroup().getId()));
		assertEquals("J27 garlic", stored.getModifiers().get(0).getName()); //$NON-NLS-1$
		MenuItemModifierPage page = stored.getModifierPages().iterator().next();
		assertEquals("J27 garlic", page.getPageItems().get(0).getMenuModifierName()); //$NON-NLS-1$
		assertEquals(1, stored.getMaxQuantity());
	}
}
