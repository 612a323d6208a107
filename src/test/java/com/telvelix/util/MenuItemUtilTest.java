/*
 * Drives MenuItemUtil.doCreateNewGroup through its real dialog. A saved category is the category
 * combo's only entry and its selection, and the group combo starts empty. Once the dialog's text
 * field is filled and OK is clicked, the new group is read from the group combo's selection, and
 * its stored category is checked in the database.
 */
package com.telvelix.util;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.dialog.BeanEditorDialog;

import validation.ValidationCombobox;

/**
 * The menu forms' "new group" button: the group typed in the form is stored under the category
 * chosen beside it and becomes the group combo's choice.
 */
class MenuItemUtilTest {

	@Test
	void aNewGroupIsStoredUnderTheChosenCategoryAndChosen() throws Exception {
		// The test is skipped rather than failed on a machine without a display, since the
		// BeanEditorDialog must actually show.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the form needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		MenuCategory desserts = new MenuCategory();
		desserts.setName("Util desserts"); //$NON-NLS-1$
		MenuCategoryDAO.getInstance().saveOrUpdate(desserts);
		ValidationCombobox categoryCombo = new ValidationCombobox();
		ValidationCombobox groupCombo = new ValidationCombobox();
		List<MenuCategory> categories = new ArrayList<>();
		categories.add(desserts);
		categoryCombo.setDataModel(categories);
		categoryCombo.setSelectedItem(desserts);
		groupCombo.setDataModel(new ArrayList<>());

		// invokeLater returns at once, leaving this thread free to find the dialog, fill it in and
		// click OK while the call runs on the event thread.
		SwingUtilities.invokeLater(() -> MenuItemUtil.doCreateNewGroup(categoryCombo, groupCombo));
		BeanEditorDialog dialog = waitFor(() -> showing(BeanEditorDialog.class));
		// The first FixedLengthTextField found in the dialog is treated as the group name field;
		// its text is set on the event thread.
		SwingUtilities.invokeAndWait(() -> find(dialog, FixedLengthTextField.class).get(0).setText("Util cakes")); //$NON-NLS-1$
		click(button(dialog, POSConstants.OK));
		// waitFor polls until the selection is non-null, which only happens after OK has stored
		// the group and selected it.
		waitFor(() -> groupCombo.getSelectedItem());

		MenuGroup cakes = (MenuGroup) groupCombo.getSelectedItem();
		assertEquals("Util cakes", cakes.getName()); //$NON-NLS-1$
		// The group is reloaded through MenuGroupDAO, so the category id checked is the stored one
		// and not the in-memory object's.
		assertEquals(desserts.getId(), MenuGroupDAO.getInstance().get(cakes.getId()).getMenuCategoryId());
	}
}
