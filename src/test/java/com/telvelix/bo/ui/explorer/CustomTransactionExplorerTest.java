/*
 * Saves two tickets and four custom payments: on CTX-1 a 20.0 cheque, a voided 5.0 cheque and a
 * 7.0 transfer, and on CTX-2 a 9.0 cheque. The test fills in the explorer's two filter fields with
 * "CTX-1" and "cheq", presses GO, and expects exactly one row, the 20.0 cheque. That one row shows
 * the voided payment, the transfer and the other ticket's payment are all left out. It also shows
 * that the lower-case "cheq" matches "Cheque".
 */
package com.telvelix.bo.ui.explorer;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;

import javax.swing.JButton;

import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.CustomPaymentTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.CustomPaymentTransactionDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PosTable;

/**
 * The back office's custom payment explorer lists the custom payments not voided that match the
 * searched ticket id and the payment name filter.
 */
class CustomTransactionExplorerTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
		IconFontSwing.register(GoogleMaterialDesignIcons.getIconFont()); // as the start does
	}

	@Test
	void searchListsTheTicketsCustomPaymentsNotVoided() {
		TicketDAO.getInstance().save(new Ticket("CTX-1")); //$NON-NLS-1$
		TicketDAO.getInstance().save(new Ticket("CTX-2")); //$NON-NLS-1$
		save("CTX-1", "Cheque", "No 1001", 20.0, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		save("CTX-1", "Cheque", "No 1002", 5.0, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		save("CTX-1", "Transfer", "", 7.0, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		save("CTX-2", "Cheque", "No 1003", 9.0, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		CustomTransactionExplorer explorer = new CustomTransactionExplorer();
		// The fields are told apart only by the order in which find returns them, so adding a
		// field before them in the layout would shift these indices.
		List<FixedLengthTextField> fields = find(explorer, FixedLengthTextField.class);
		fields.get(0).setText("CTX-1"); // ticket or transaction id //$NON-NLS-1$
		fields.get(1).setText("cheq"); // payment name or reference //$NON-NLS-1$
		// The GO button is picked by its text; if none matches, orElseThrow fails the test.
		find(explorer, JButton.class).stream().filter(b -> POSConstants.GO.equals(b.getText())).findFirst().orElseThrow().doClick();

		@SuppressWarnings("unchecked")
		BeanTableModel<CustomPaymentTransaction> model = (BeanTableModel<CustomPaymentTransaction>) find(explorer, PosTable.class).get(0).getModel();
		assertEquals(1, model.getNumRows());
		assertEquals("CTX-1", model.getValueAt(0, 1)); //$NON-NLS-1$
		// Column 4 shows the payment name and reference joined by ": ".
		assertEquals("Cheque: No 1001", model.getValueAt(0, 4)); //$NON-NLS-1$
		assertEquals(20.0, model.getValueAt(0, 5));
		// Column 6 holds the voided flag, false for the one row that is left.
		assertEquals(false, model.getValueAt(0, 6));
	}

	/**
	 * Saves one payment for the given ticket id, stamped with the current time.
	 */
	private static void save(String ticketId, String paymentName, String reference, double amount, boolean voided) {
		CustomPaymentTransaction transaction = new CustomPaymentTransaction();
		transaction.setTicketId(ticketId);
		transaction.setCustomPaymentName(paymentName);
		transaction.setCustomPaymentRef(reference);
		transaction.setAmount(amount);
		transaction.setVoided(voided);
		transaction.setTransactionTime(new Date());
		CustomPaymentTransactionDAO.getInstance().save(transaction);
	}
}
