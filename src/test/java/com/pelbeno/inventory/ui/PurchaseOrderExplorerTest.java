/*
 * Walks a purchase order from saving to stock. It makes sure a store record exists and makes a new
 * location the only default location. It saves an order for 10 of a costed inventory item through
 * the order form, then finds the order's row in the purchase order tab by its order id and presses
 * the status button in column 8 twice. The first press shows a date dialog whose OK must bring the
 * stored order to verified with a verification date. The second press shows the receive editor
 * whose OK must mark the order fully received and put 10 on hand at the new location. The stored
 * helper lets waitFor poll the database for each status.
 */
package com.pelbeno.inventory.ui;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.inventory.action.PurchaseOrderExplorerAction;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.InventoryStockDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.DateSelectionDialog;

/**
 * An order for 10 of an item, saved with the order form, is listed by the purchase order
 * tab; its status button verifies it (0 to 1, with the date picked), then opens the receive form,
 * whose save receives the 10 into the order's location.
 */
class PurchaseOrderExplorerTest {

	@Test
	void orderIsVerifiedThenReceivedIntoStock() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// A store row is created only when none exists, and the cached store is refreshed so the
		// forms see it.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		// the order is received into the default location: this one, not one another test left
		for (InventoryLocation other : InventoryLocationDAO.getInstance().findAll()) {
			// Boolean.TRUE.equals treats a null flag as not default and avoids an unboxing
			// failure.
			if (Boolean.TRUE.equals(other.isDefaultInLocation())) {
				other.setDefaultInLocation(false);
				InventoryLocationDAO.getInstance().saveOrUpdate(other);
			}
		}
		InventoryLocation shelf = new InventoryLocation();
		shelf.setName("Shelf J18"); //$NON-NLS-1$
		shelf.setDefaultInLocation(true);
		InventoryLocationDAO.getInstance().saveOrUpdate(shelf);
		MenuItem flour = new MenuItem();
		flour.setName("Flour J18"); //$NON-NLS-1$
		flour.setInventoryItem(true);
		flour.setCost(2.0);
		MenuItemDAO.getInstance().save(flour);
		PurchaseOrder order = new PurchaseOrder();
		PurchaseOrderItem line = new PurchaseOrderItem();
		line.setMenuItemId(flour.getId());
		line.setName(flour.getName());
		// Quantity 10 is the amount expected on hand at the shelf once received.
		line.setItemQuantity(10.0);
		line.setUnitPrice(2.0);
		order.addToorderItems(line);
		PurchaseOrderForm form = new PurchaseOrderForm(order);
		// After this save the order carries an order id; the row search below calls equals on it,
		// so a null id would throw there.
		assertTrue(form.save());

		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		SwingUtilities.invokeAndWait(() -> new PurchaseOrderExplorerAction().actionPerformed(null));
		PurchaseOrderExplorer explorer = find(backOffice.getTabbedPane(), PurchaseOrderExplorer.class).get(0);
		JTable table = find(explorer, JTable.class).get(0);
		// Every row is scanned and the last match kept; -1 means the order is not listed, and the
		// assertion then fails.
		int row = -1;
		for (int i = 0; i < table.getRowCount(); i++) {
			if (order.getOrderId().equals(table.getValueAt(i, 0))) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		// Copied into an effectively final local so the lambda can capture it.
		int orderRow = row;
		// Editing column 8 yields its button editor. The same runnable serves both steps because
		// the button's effect follows the order's current status.
		Runnable statusButton = () -> {
			table.editCellAt(orderRow, 8);
			((JButton) table.getEditorComponent()).doClick();
		};

		// The press is posted with invokeLater because it opens a modal dialog, which would block
		// an invokeAndWait caller; the dialog is polled for instead.
		SwingUtilities.invokeLater(statusButton);
		DateSelectionDialog dateDialog = waitFor(() -> showing(DateSelectionDialog.class));
		SwingUtilities.invokeAndWait(button(dateDialog.getContentPane(), POSConstants.OK)::doClick);
		// Waits until the database shows the verified status and returns that stored copy, so its
		// verification date can be checked.
		PurchaseOrder verified = waitFor(() -> stored(order, PurchaseOrder.ORDER_VERIFIED));
		assertNotNull(verified.getVarificationDate());

		SwingUtilities.invokeLater(statusButton);
		BeanEditorDialog receiveDialog = waitFor(() -> showing(BeanEditorDialog.class));
		SwingUtilities.invokeAndWait(button(receiveDialog.getContentPane(), POSConstants.OK)::doClick);
		waitFor(() -> stored(order, PurchaseOrder.ORDER_FULLY_RECEIVED));
		// The shelf is new, so receiving 10 into it leaves exactly 10 on hand.
		assertEquals(10.0, InventoryStockDAO.getInstance().getInventoryStock(flour, shelf, null).getQuantityInHand(), 1e-9);
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);
	}

	/**
	 * Re-reads the order by id and returns null until its status equals the one asked for, which
	 * makes waitFor keep polling.
	 */
	private static PurchaseOrder stored(PurchaseOrder order, int status) {
		PurchaseOrder stored = PurchaseOrderDAO.getInstance().get(order.getId());
		return stored.getStatus() == status ? stored : null;
	}
}
