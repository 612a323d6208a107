/*
 * Stores an inventory item, a location and one purchase into that location inside the month to be
 * closed. It then closes that month in the dialog and reads the closing balances stored for the
 * item at the start of the next month. closeMessage waits for the dialog's message and closes it.
 * The single balance must carry the 8 bought and a unit cost derived from the purchase.
 */
package com.pelbeno.inventory.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryClosingBalance;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.InventoryClosingBalanceDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

/**
 * The closing balance dialog (a licensed tool, started here behind the check): closing May 2024 in the dialog stores
 * each item's balance at the first of June from May's transactions.
 */
class InventoryClosingBalanceDialogTest {

	@Test
	void closingTheChosenMonthStoresItsBalances() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		MenuItem sugar = new MenuItem();
		sugar.setName("Sugar J16"); //$NON-NLS-1$
		sugar.setInventoryItem(true);
		MenuItemDAO.getInstance().save(sugar);
		InventoryLocation shelf = new InventoryLocation();
		shelf.setName("Shelf J16"); //$NON-NLS-1$
		// The location is saved first so the transaction can refer to it.
		InventoryTransactionDAO.getInstance().performBatchSave(shelf);
		InventoryTransaction bought = new InventoryTransaction();
		bought.setMenuItem(sugar);
		bought.setType(InventoryTransactionType.IN.getType());
		bought.setReason("PURCHASE"); //$NON-NLS-1$
		// No unit cost is set; only the quantity 8 and the total 24 are given.
		bought.setQuantity(8.0);
		bought.setTotal(24.0);
		bought.setUnitId("kg"); //$NON-NLS-1$
		bought.setTransactionDate(new GregorianCalendar(2024, Calendar.MAY, 20).getTime());
		bought.setToInventoryLocation(shelf);
		InventoryTransactionDAO.getInstance().performBatchSave(bought);

		InventoryClosingBalanceDialog dialog = new InventoryClosingBalanceDialog();
		List<JComboBox> combos = InventoryLocationBrowserTest.findAll(dialog.getContentPane(), JComboBox.class);
		// The month combo's index is the Calendar month constant, which counts from zero.
		combos.get(0).setSelectedIndex(Calendar.MAY);
		// The year combo is matched by its item value, an Integer.
		combos.get(1).setSelectedItem(2024);
		// doOk shows a message, so it is queued on the event thread and closeMessage closes the
		// message from this thread.
		SwingUtilities.invokeLater(dialog::doOk);
		closeMessage(dialog);

		// Balances are looked up for the item at the first day of the month after the closed one.
		List<InventoryClosingBalance> balances = InventoryClosingBalanceDAO.getInstance().getClosingBalances(List.of(sugar.getId()),
				new GregorianCalendar(2024, Calendar.JUNE, 1).getTime());
		assertEquals(1, balances.size());
		assertEquals(8.0, balances.get(0).getBalance(), 1e-9);
		// 3.0 is the total 24 divided by the quantity 8.
		assertEquals(3.0, balances.get(0).getUnitCost(), 1e-9);
	}

	/**
	 * Polls up to 100 times, 100 ms apart, for a showing JDialog other than owner and disposes it
	 * on the event thread. It then runs an empty task so events queued before it are handled, and
	 * fails after about 10 s.
	 */
	static void closeMessage(Window owner) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window != owner && window.isShowing()) {
					SwingUtilities.invokeAndWait(window::dispose);
					SwingUtilities.invokeAndWait(() -> { });
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message shown"); //$NON-NLS-1$
	}
}
