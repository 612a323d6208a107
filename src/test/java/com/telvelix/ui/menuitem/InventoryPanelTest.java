/*
 * Opens the item editor on a saved item, types reorder and replenish levels into the first two
 * integer fields of its inventory tab, saves through the form and reloads the item from the
 * database to read the stored levels. The first test also opens the vendor selection dialog, picks
 * a vendor on the event thread and checks that exactly one vendor link for that vendor is stored;
 * it is skipped when no display is available. The second test types levels for a variant saved
 * with a parent item and picks no vendor.
 */
package com.telvelix.ui.menuitem;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.InventoryVendorItems;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.model.dao.InventoryVendorItemsDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.ui.model.MenuItemForm;

/**
 * The item editor's inventory tab stores the reorder and replenish levels typed in it and
 * links the vendor picked in the vendor dialog to the item; a variant's levels too.
 */
class InventoryPanelTest {

	@Test
	void levelsAndThePickedVendorAreStoredWithTheItem() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the vendor dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		InventoryVendor acme = new InventoryVendor();
		acme.setName("Acme J26"); //$NON-NLS-1$
		acme.setVisible(true);
		InventoryVendorDAO.getInstance().save(acme);
		MenuItem tea = new MenuItem();
		tea.setName("Tea J26"); //$NON-NLS-1$
		MenuItemDAO.getInstance().save(tea);

		MenuItemForm form = new MenuItemForm(tea);
		InventoryPanel panel = find(form, InventoryPanel.class).get(0);
		List<IntegerTextField> levels = find(panel, IntegerTextField.class);
		// The assertions below read index 0 as the reorder level and index 1 as the replenish
		// level.
		levels.get(0).setText("5"); //$NON-NLS-1$
		levels.get(1).setText("20"); //$NON-NLS-1$
		click(button(panel, Messages.getString("InventoryPanel.12"))); //$NON-NLS-1$
		// The dialog may show only after the click returns, so this polls until showing finds it.
		VendorSelectionDialog dialog = waitFor(() -> showing(VendorSelectionDialog.class));
		// The selection is changed on the event dispatch thread, as Swing requires for components
		// that are on screen.
		SwingUtilities.invokeAndWait(() -> {
			@SuppressWarnings("unchecked")
			JList<InventoryVendor> vendors = find(dialog, JList.class).get(0);
			// setSelectedValue finds the vendor by equals; false leaves the list unscrolled.
			vendors.setSelectedValue(acme, false);
		});
		click(button(dialog, POSConstants.OK));
		// Waits until the dialog is hidden, so the pick has been applied before the form is saved.
		waitFor(() -> dialog.isShowing() ? null : dialog);
		// A failed assertion inside invokeAndWait comes back wrapped in an
		// InvocationTargetException, which still fails the test.
		SwingUtilities.invokeAndWait(() -> assertTrue(form.save()));

		MenuItem stored = MenuItemDAO.getInstance().get(tea.getId());
		assertEquals(5.0, stored.getReorderLevel(), 1e-9);
		assertEquals(20.0, stored.getReplenishLevel(), 1e-9);
		List<InventoryVendorItems> vendorItems = InventoryVendorItemsDAO.getInstance().findByItem(stored);
		// Exactly one link must exist, so a repeated pick or a duplicate link would fail here.
		assertEquals(1, vendorItems.size());
		assertEquals(acme.getId(), vendorItems.get(0).getVendor().getId());
	}

	@Test
	void levelsTypedForAVariantAreStoredWithIt() throws Exception {
		TestDatabase.open();
		MenuItem coffee = new MenuItem();
		coffee.setName("Coffee J26"); //$NON-NLS-1$
		coffee.setHasVariant(true);
		// The parent is saved first so the variant's parent reference points at a stored item.
		MenuItemDAO.getInstance().save(coffee);
		MenuItem large = new MenuItem();
		large.setName("Coffee J26 Large"); //$NON-NLS-1$
		large.setVariant(true);
		large.setParentMenuItem(coffee);
		MenuItemDAO.getInstance().save(large);
		// as Main does at start: the variant panel draws icons of this font
		jiconfont.swing.IconFontSwing.register(jiconfont.icons.GoogleMaterialDesignIcons.getIconFont());

		MenuItemForm form = new MenuItemForm(large);
		// The inventory panel is found inside the form first, so only its integer fields are
		// indexed.
		List<IntegerTextField> levels = find(find(form, InventoryPanel.class).get(0), IntegerTextField.class);
		levels.get(0).setText("3"); //$NON-NLS-1$
		levels.get(1).setText("9"); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(() -> assertTrue(form.save()));

		MenuItem stored = MenuItemDAO.getInstance().get(large.getId());
		assertEquals(3.0, stored.getReorderLevel(), 1e-9);
		assertEquals(9.0, stored.getReplenishLevel(), 1e-9);
	}
}
