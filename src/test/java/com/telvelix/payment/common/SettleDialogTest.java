/*
 * Drives settlement of purchase-order bills against the test database and the shared DataProvider
 * state. One test opens the settle dialog, pays by cash, and checks the drawer kick, the stored
 * payment and the order's status. The other calls SettleProcessor directly to spread one tender
 * over two bills. Each test saves its cashier and orders before setting the current terminal and
 * user, and the after-each hook clears both so the next test starts with neither.
 */
package com.telvelix.payment.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.Terminal;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.stubs.drawer.CashDrawerDevice;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.dialog.TransactionCompletionDialog;

/** Paying a bill by cash in the settle dialog opens the drawer and stores the payment. */
class SettleDialogTest {

	/**
	 * DataProvider's current user and terminal outlive a test, so both are reset here after each
	 * test, whether it passed or failed.
	 */
	@AfterEach
	void noUser() {
		DataProvider.get().setCurrentUser(null);
		DataProvider.get().setCurrentTerminal(null);
	}

	@Test
	void cashPaysTheBillAndKicksTheDrawer() throws Exception {
		// Without a display the dialog cannot be shown, so the test is skipped rather than failed.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the settle dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		User cashier = new User();
		cashier.setPassword("settle-dialog"); //$NON-NLS-1$
		InventoryVendor vendor = new InventoryVendor();
		vendor.setName("Dairy Farm"); //$NON-NLS-1$
		PurchaseOrder order = new PurchaseOrder();
		order.setOrderId("PO-3001"); //$NON-NLS-1$
		order.setVendor(vendor);
		order.setStatus(PurchaseOrder.ORDER_FULLY_RECEIVED);
		PurchaseOrderItem item = new PurchaseOrderItem();
		// One line of 3 at 40 makes calculatePrice give a bill of 120, the amount the cash payment
		// is expected to carry.
		item.setItemQuantity(3.0);
		item.setUnitPrice(40.0);
		order.getOrderItems().add(item);
		order.calculatePrice();
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(cashier);
			session.save(vendor);
			session.save(order);
			// The drawer takes the cashier's id, which exists only because the cashier was saved
			// earlier in this same transaction.
			CashDrawer drawer = new CashDrawer();
			drawer.setAssignedUserId(cashier.getId());
			session.save(drawer);
			tx.commit();
		}
		Terminal terminal = new Terminal(7);
		// The terminal must report having a cash drawer for the cash payment to be expected to
		// kick it.
		terminal.setHasCashDrawer(true);
		DataProvider.get().setCurrentTerminal(terminal);
		DataProvider.get().setCurrentUser(cashier);
		// The kick counter is read before paying, so the assertion checks for an increase of
		// exactly one whatever earlier tests did.
		int kicks = CashDrawerDevice.getKickCount();

		SettleDialog dialog = new SettleDialog("Pay bill", order, TransactionType.OUT); //$NON-NLS-1$
		// Opening runs on its own thread so the test thread stays free to find and click the
		// dialog's buttons while the dialog is open.
		new Thread(() -> dialog.openWithScale(500, 400)).start();
		// waitFor is given a supplier that yields null until the dialog is showing, then the
		// dialog itself.
		SwingTestSupport.waitFor(() -> dialog.isShowing() ? dialog : null);
		SwingTestSupport.click(SwingTestSupport.button(dialog.getContentPane(), PaymentType.CASH.getDisplayString()));
		// The completion dialog showing marks the end of the cash payment, so the assertions below
		// run only after it appears.
		TransactionCompletionDialog completion = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(TransactionCompletionDialog.class));

		assertEquals(kicks + 1, CashDrawerDevice.getKickCount());
		// Payments are read from the same order instance that was handed to the dialog, while the
		// status below is reloaded from the database.
		List<PosTransaction> payments = order.getTransactions();
		assertEquals(1, payments.size());
		assertEquals(120.0, payments.get(0).getAmount(), 0.001);
		assertEquals(TransactionType.OUT.name(), payments.get(0).getTransactionType());
		assertEquals(7, PurchaseOrderDAO.getInstance().get(order.getId()).getStatus().intValue());
		SwingTestSupport.click(SwingTestSupport.button(completion.getContentPane(), POSConstants.OK));
		// Disposal is done on the Swing event thread, and invokeAndWait returns only once it has
		// finished.
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	/** A tender of 50 over bills of 30 and 40 pays the first in full and the second with the 20 left. */
	@Test
	void aTenderOverTwoBillsPaysTheSecondOnlyWhatIsLeft() throws Exception {
		TestDatabase.open();
		User cashier = new User();
		cashier.setPassword("settle-two-bills"); //$NON-NLS-1$
		PurchaseOrder first = bill("PO-3002", 30.0); //$NON-NLS-1$
		PurchaseOrder second = bill("PO-3003", 40.0); //$NON-NLS-1$
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(cashier);
			session.save(first);
			session.save(second);
			tx.commit();
		}
		DataProvider.get().setCurrentTerminal(new Terminal(7));
		DataProvider.get().setCurrentUser(cashier);

		SettleProcessor processor = new SettleProcessor(cashier, null, TransactionType.OUT);
		processor.setPayableList(Arrays.<Payable> asList(first, second));
		processor.setTenderAmount(50.0);
		// One transaction per bill, in the same order as the payable list set above.
		processor.doSettle(Arrays.asList(first.createTransaction(), second.createTransaction()), null, false, false);

		assertEquals(30.0, first.getTransactions().get(0).getAmount(), 0.001);
		assertEquals(20.0, second.getTransactions().get(0).getAmount(), 0.001);
		// The due is reloaded from the database: the 40 bill minus the 20 paid leaves 20.
		assertEquals(20.0, PurchaseOrderDAO.getInstance().get(second.getId()).getDueAmount(), 0.001);
	}

	/**
	 * Builds an unsaved bill with one line of quantity 1, so its calculated price equals the given
	 * price; unlike the first test's order, it has no vendor.
	 */
	private static PurchaseOrder bill(String orderId, double price) {
		PurchaseOrder order = new PurchaseOrder();
		order.setOrderId(orderId);
		order.setStatus(PurchaseOrder.ORDER_FULLY_RECEIVED);
		PurchaseOrderItem item = new PurchaseOrderItem();
		item.setItemQuantity(1.0);
		item.setUnitPrice(price);
		order.getOrderItems().add(item);
		order.calculatePrice();
		return order;
	}
}
