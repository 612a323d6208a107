/*
 * Drives the full menu item creation path through the real Swing UI against a test database, then
 * reads the stored records back. The item type dialog's first button opens a bean editor. On that
 * editor's Modifiers tab, a spec form gets a typed group name and one row with a typed modifier
 * name, and OK is pressed. The test then finds the spec stored under the new item's id. It checks
 * that the reloaded group holds the modifier, has a page listing it and has a max quantity of 1.
 */
package ixnolio;

import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.dao.MenuItemModifierSpecDAO;
import com.telvelix.model.dao.ModifierGroupDAO;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.views.MenuItemCreationDialogByItemType;

/**
 * Modifier specs of a menu item, on the menu item form's Modifiers tab: a typed group with a
 * typed modifier is stored with the new item's spec when the form is saved, and the group gets a page
 * of the modifier.
 */
class IxnoLioViewTest {

	@Test
	void typedGroupAndModifierAreStoredAsTheItemsSpec() throws Exception {
		// Skipped rather than failed without a display, because the modal editor cannot be shown
		// headless.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the item form is a modal dialog: it needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		MenuItemCreationDialogByItemType dialog = new MenuItemCreationDialogByItemType();
		// The first PosButton in the content panel is taken as the item type that opens the
		// editor.
		click(find(dialog.getContentPanel(), PosButton.class).get(0));
		BeanEditorDialog editor = waitFor(() -> showing(BeanEditorDialog.class));
		// All component edits and the OK click run on the event thread, and the test thread blocks
		// until they finish.
		SwingUtilities.invokeAndWait(() -> {
			find(editor, FixedLengthTextField.class).get(0).setText("J27 burger"); //$NON-NLS-1$
			IxnoLioView view = find(editor, IxnoLioView.class).get(0);
			find(editor, JTabbedPane.class).get(0).setSelectedComponent(view);
			MenuItemModifierSpecificationForm form = view.getSpecListView().addSpecForm();
			((JTextField) form.getCbMenuModifierGroup().getEditor().getEditorComponent()).setText("J27 sauces"); //$NON-NLS-1$
			// The typed group name is checked explicitly, with null as the second argument, before
			// a modifier row layout is generated.
			form.verifyModifierGroup(form.getCbMenuModifierGroup(), null);
			form.generateNewLayout();
			ModifierPanel row = find(form.getModifierlayout(), ModifierPanel.class).get(0);
			((JTextField) row.getCombobox().getEditor().getEditorComponent()).setText("J27 garlic"); //$NON-NLS-1$
			// The row's typed name is checked the same way, so the modifier is taken from the
			// editor text.
			row.verifyModifier();
			// get() throws if no button reads exactly POSConstants.OK, which fails the test early.
			find(editor, PosButton.class).stream().filter(b -> POSConstants.OK.equals(b.getText())).findFirst().get().doClick();
		});
		// The lambda yields null while the editor is still up and the editor once it hides, so
		// saving has ended before the database is read.
		waitFor(() -> editor.isShowing() ? null : editor);

		String burgerId = dialog.getMenuItem().getId();
		List<MenuItemModifierSpec> specs = MenuItemModifierSpecDAO.getInstance().findAll();
		// Picks this item's spec among all stored specs; get() fails the test if none was saved.
		MenuItemModifierSpec spec = specs.stream().filter(s -> burgerId.equals(s.getMenuItemId())).findFirst().get();
		assertEquals("J27 sauces", spec.getModifierGroup().getName()); //$NON-NLS-1$
		// Reloads the group by id and initializes it, so its modifiers and pages come from stored
		// data rather than the in-memory form.
		ModifierGroup stored = ModifierGroupDAO.getInstance().initialize(ModifierGroupDAO.getInstance().get(spec.getModifierGroup().getId()));
		assertEquals("J27 garlic", stored.getModifiers().get(0).getName()); //$NON-NLS-1$
		MenuItemModifierPage page = stored.getModifierPages().iterator().next();
		assertEquals("J27 garlic", page.getPageItems().get(0).getMenuModifierName()); //$NON-NLS-1$
		// One modifier row leads to a stored max quantity of 1.
		assertEquals(1, stored.getMaxQuantity());
	}
}
