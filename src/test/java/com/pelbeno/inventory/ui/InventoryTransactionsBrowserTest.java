/*
 * Tests the inventory transactions browser's search. The first test saves one item with IN
 * movements of 5 to one location and 2 to another through the stock adjustment path. It then
 * searches by the item's name, narrowed to the first location, and expects only the 5 in the
 * table. The second test clears a date and expects a refusal message. The location and move
 * helpers write directly to the database, each move in its own session.
 */
package com.pelbeno.inventory.ui;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showingOptionPane;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.hibernate.Session;
import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.inventory.InvMessages;
import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuItemDAO;

/**
 * The transaction list (a licensed tool, started here behind the check), searched by item
 * name and narrowed to one location, shows only that location's movement of the item this month.
 */
class InventoryTransactionsBrowserTest {

	@Test
	void listsTheMovementsOfTheItemAtTheLocation() throws Exception {
		TestDatabase.open();
		MenuItem beans = new MenuItem();
		beans.setName("Beans J15"); //$NON-NLS-1$
		beans.setInventoryItem(true);
		MenuItemDAO.getInstance().save(beans);
		// Two locations are needed so the filter has a movement to leave out.
		InventoryLocation cellar = location("Cellar J15"); //$NON-NLS-1$
		InventoryLocation bar = location("Bar J15"); //$NON-NLS-1$
		move(beans, InventoryTransactionType.IN, 5.0, cellar);
		move(beans, InventoryTransactionType.IN, 2.0, bar);

		InventoryTransactionsBrowser browser = new InventoryTransactionsBrowser();
		// The first text field is taken as the item name search box.
		find(browser, JTextField.class).get(0).setText("Beans J15"); //$NON-NLS-1$
		// The first combo box is taken as the location filter.
		find(browser, JComboBox.class).get(0).setSelectedItem(cellar);
		// The search button is found by its text, read from the same message key the screen uses.
		button(browser, InvMessages.getString("IVIS.22")).doClick(); //$NON-NLS-1$

		JTable table = find(browser, JTable.class).get(0);
		// The Bar movement of 2 is filtered out, which leaves one row.
		assertEquals(1, table.getRowCount());
		// Column 8 of the model holds the quantity; 5.0 is the Cellar movement.
		assertEquals(5.0, ((Number) table.getModel().getValueAt(0, 8)).doubleValue(), 1e-9);
	}

	@Test
	void aClearedDateIsRefusedWithAMessage() throws Exception {
		// The refusal is shown as an option pane, so the test is skipped on a machine without a
		// display.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the message needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		InventoryTransactionsBrowser browser = new InventoryTransactionsBrowser();
		// The date is cleared on the event thread, and invokeAndWait makes sure this happens
		// before the button is clicked.
		SwingUtilities.invokeAndWait(() -> find(browser, JXDatePicker.class).get(0).setDate(null));
		click(button(browser, InvMessages.getString("IVIS.22"))); //$NON-NLS-1$

		// The test waits for the option pane to show before reading its text.
		JOptionPane message = waitFor(() -> showingOptionPane());
		assertEquals("Please select both dates.", message.getMessage()); //$NON-NLS-1$
		// The pane is answered with OK on the event thread, so it is not left open after the test.
		SwingUtilities.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));
	}

	private static InventoryLocation location(String name) {
		InventoryLocation location = new InventoryLocation();
		location.setName(name);
		// Locations are saved through the transaction DAO's batch save.
		InventoryTransactionDAO.getInstance().performBatchSave(location);
		return location;
	}

	private static void move(MenuItem item, InventoryTransactionType type, double quantity, InventoryLocation to) {
		InventoryTransaction transaction = new InventoryTransaction();
		transaction.setMenuItem(item);
		transaction.setTransactionType(type);
		transaction.setQuantity(quantity);
		transaction.setTransactionDate(new Date());
		transaction.setToInventoryLocation(to);
		// Each movement is applied by adjustInventoryStock inside its own session and transaction,
		// committed before try-with-resources closes the session.
		try (Session session = InventoryTransactionDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			InventoryTransactionDAO.getInstance().adjustInventoryStock(transaction, session);
			session.getTransaction().commit();
		}
	}
}
