/*
 * Two tests of the item's stock unit tab. The first seeds a piece unit in a count group, a
 * packaging unit "box" and an item whose unit is piece. It presses the button labelled by the
 * IVSMIPUB.11 key and fills the dialog with the box and 12. Once the dialog has closed, it calls
 * updateModel on the browser, saves the item and reads back its first stock unit. The second only
 * checks that the unit form can be built for an item with no unit set.
 */
package com.pelbeno.inventory.ui;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.inventory.InvMessages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PackagingUnit;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.InventoryUnitGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.ui.dialog.BeanEditorDialog;

/**
 * The item editor's stock unit tab of the licensed plugin (started here behind the check):
 * a purchase unit "box = 12 pieces" added in the tab is stored with the item as its stock unit.
 */
class MenuItemPackagingUnitBrowserTest {

	@Test
	void aPurchaseUnitAddedInTheTabIsStoredWithTheItem() throws Exception {
		// The test is skipped on a headless JVM, because the unit form opens as a dialog.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the unit form is a modal dialog (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		InventoryUnitGroup count = new InventoryUnitGroup();
		count.setName("Count J23"); //$NON-NLS-1$
		InventoryUnitGroupDAO.getInstance().save(count);
		InventoryUnit piece = new InventoryUnit();
		piece.setCode("pcJ23"); //$NON-NLS-1$
		piece.setName("Piece J23"); //$NON-NLS-1$
		piece.setConversionRate(1.0);
		piece.setUnitGroup(count);
		InventoryUnitDAO.getInstance().save(piece);
		PackagingUnit box = new PackagingUnit();
		box.setCode("BXJ23"); //$NON-NLS-1$
		box.setName("Box J23"); //$NON-NLS-1$
		// The box is persisted before the dialog opens, so it can be selected in the dialog's
		// combo box.
		InventoryUnitDAO.getInstance().performBatchSave(box);
		MenuItem eggs = new MenuItem();
		eggs.setName("Eggs J23"); //$NON-NLS-1$
		eggs.setUnit(piece);
		MenuItemDAO.getInstance().save(eggs);

		MenuItemPackagingUnitBrowser browser = new MenuItemPackagingUnitBrowser(eggs);
		click(button(browser, InvMessages.getString("IVSMIPUB.11"))); //$NON-NLS-1$
		BeanEditorDialog dialog = waitFor(() -> showing(BeanEditorDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			find(dialog, JComboBox.class).get(0).setSelectedItem(box);
			// The first DoubleTextField in layout order takes the conversion value 12.
			find(dialog, DoubleTextField.class).get(0).setText("12"); //$NON-NLS-1$
		});
		click(button(dialog, POSConstants.OK));
		// The lambda returns null while the dialog is shown, so waitFor keeps polling until it has
		// closed.
		waitFor(() -> dialog.isShowing() ? null : dialog);
		// The tab's rows reach the item only through updateModel, and the item is then saved so
		// the stock unit is stored.
		assertTrue(browser.updateModel(eggs));
		MenuItemDAO.getInstance().saveOrUpdate(eggs);

		// The item is reloaded with its stock units. Index 0 is the only unit added.
		InventoryStockUnit stored = MenuItemDAO.getInstance().getInitialized(eggs.getId()).getStockUnits().get(0);
		assertEquals("Box J23", stored.getName()); //$NON-NLS-1$
		assertEquals(12.0, stored.getConversionValue(), 1e-9);
		// The stored unit links the box to the item's own unit, piece, at 12 per box.
		assertEquals(piece, stored.getUnit());
		// A unit added in this tab is stored as a purchase unit, not a recipe unit.
		assertFalse(stored.isRecipeUnit());
	}

	@Test
	void theUnitFormOpensForAnItemWithoutAUnit() {
		TestDatabase.open();
		MenuItem tea = new MenuItem();
		tea.setName("Tea J23"); //$NON-NLS-1$
		MenuItemDAO.getInstance().save(tea);

		// tea has no unit set, and building the form for it must not throw.
		assertDoesNotThrow(() -> new MenuItemPackagingUnitForm(new InventoryStockUnit(), tea));
	}
}
