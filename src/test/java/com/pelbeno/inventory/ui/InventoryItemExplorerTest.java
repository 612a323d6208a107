/*
 * Drives the item explorer's stock-out end to end against the test database. It seeds a unit, an
 * inventory item costing 2.0, a location and an IN transaction of 10 into that location. It then
 * filters the list, selects the row and presses the button labelled by the IVIE.36 message key.
 * The transaction dialog and its nested location selector are driven through the shared Swing
 * helpers: each click is followed by a waitFor that polls until the next window shows or closes.
 * The stock and the OUT transaction are read back through the DAOs only after the dialog has
 * closed.
 */
package com.pelbeno.inventory.ui;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.hibernate.Session;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.inventory.InvMessages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.InventoryStockDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.LocationSelectionDialog;

/**
 * The inventory item list and its stock out (licensed tools, started here behind the check): in the item list,
 * "stock out" on an item with 10 kg in a location opens the transaction form; 4 kg taken out of that
 * location (picked through the location selector) leaves 6 kg there, recorded as an OUT movement
 * with the first reason.
 */
class InventoryItemExplorerTest {

	@Test
	void stockOutFromTheItemListTakesTheQuantityOutOfTheLocation() throws Exception {
		// The test is skipped, not failed, on a headless JVM, because it opens real dialogs.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialogs need a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// The code "kgJ38" is later passed as a plain string to the IN transaction and to the
		// stock lookup, so all three must match.
		InventoryUnit kg = new InventoryUnit();
		kg.setCode("kgJ38"); //$NON-NLS-1$
		kg.setName("Kilogram J38"); //$NON-NLS-1$
		kg.setConversionRate(1.0);
		InventoryUnitDAO.getInstance().save(kg);
		MenuItem flour = new MenuItem();
		flour.setName("Flour J38"); //$NON-NLS-1$
		flour.setInventoryItem(true);
		// A cost of 2.0 gives the expected total in the last assertion: 4 taken out × 2.0 = 8.0.
		flour.setCost(2.0);
		flour.setUnit(kg);
		MenuItemDAO.getInstance().save(flour);
		InventoryLocation store = new InventoryLocation();
		store.setName("Store J38"); //$NON-NLS-1$
		// The location is persisted before the IN transaction refers to it as its target.
		InventoryTransactionDAO.getInstance().performBatchSave(store);
		InventoryTransaction bought = new InventoryTransaction();
		bought.setMenuItem(flour);
		bought.setTransactionType(InventoryTransactionType.IN);
		bought.setUnit("kgJ38"); //$NON-NLS-1$
		bought.setQuantity(10.0);
		bought.setTransactionDate(new Date());
		bought.setToInventoryLocation(store);
		// adjustInventoryStock runs inside a transaction that is committed. The session is then
		// closed, so the explorer reads the committed 10.
		try (Session session = InventoryTransactionDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			InventoryTransactionDAO.getInstance().adjustInventoryStock(bought, session);
			session.getTransaction().commit();
		}

		InventoryItemExplorer explorer = new InventoryItemExplorer();
		// Filtering, searching and selecting run in one invokeAndWait on the event thread, so the
		// table is filled before row 0 is selected. Row 0 is expected to be the flour once the
		// filter is applied.
		SwingUtilities.invokeAndWait(() -> {
			find(explorer, JTextField.class).get(0).setText("Flour J38"); //$NON-NLS-1$
			button(explorer, InvMessages.getString("IVIS.22")).doClick(); //$NON-NLS-1$
			find(explorer, JTable.class).get(0).setRowSelectionInterval(0, 0);
		});
		click(button(explorer, InvMessages.getString("IVIE.36"))); //$NON-NLS-1$
		BeanEditorDialog dialog = waitFor(() -> showing(BeanEditorDialog.class));
		// The SELECT button is picked by its label from all the dialog's buttons. get() throws if
		// no button has that label.
		click(find(dialog, javax.swing.JButton.class).stream().filter(b -> b.getText().equals(com.telvelix.Messages.getString("SELECT"))).findFirst().get()); //$NON-NLS-1$
		LocationSelectionDialog selector = waitFor(() -> showing(LocationSelectionDialog.class));
		// The same store instance that was saved is selected in the selector's first combo box.
		SwingUtilities.invokeAndWait(() -> find(selector, JComboBox.class).get(0).setSelectedItem(store));
		click(button(selector, POSConstants.OK));
		// The lambda returns null while a location selector is still shown, so waitFor keeps
		// polling until it has closed.
		waitFor(() -> showing(LocationSelectionDialog.class) == null ? true : null);
		// The second DoubleTextField of the dialog, in layout order, takes the quantity 4.
		SwingUtilities.invokeAndWait(() -> find(dialog, DoubleTextField.class).get(1).setText("4")); //$NON-NLS-1$
		click(button(dialog, POSConstants.OK));
		// This waits for the transaction dialog to close, so the stock is read only after the save
		// has happened.
		waitFor(() -> dialog.isShowing() ? null : true);

		// 10 in − 4 out leaves 6 in the store under the unit code kgJ38.
		assertEquals(6.0, InventoryStockDAO.getInstance().getInventoryStock(flour, store, "kgJ38").getQuantityInHand(), 1e-9); //$NON-NLS-1$
		// OUT transactions with the reason "DAMAGED" are narrowed to this item's id, so only this
		// test's row is picked. get() fails the test if there is none.
		InventoryTransaction out = InventoryTransactionDAO.getInstance().findTransactions("DAMAGED", InventoryTransactionType.OUT).stream() //$NON-NLS-1$
				.filter(t -> t.getMenuItem().getId().equals(flour.getId())).findFirst().get();
		assertEquals(4.0, out.getQuantity(), 1e-9);
		// The total is the quantity times the item cost: 4.0 × 2.0 = 8.0.
		assertEquals(8.0, out.getTotal(), 1e-9);
	}
}
