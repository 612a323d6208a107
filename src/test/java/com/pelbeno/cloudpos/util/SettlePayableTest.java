/*
 * Settles a vendor's purchase order with a cash tender through SettleProcessor and checks both the
 * order and the money trail. The manager starts with an accounts-manager amount of 1000 and the
 * order has 300 due. A 200 cash payment leaves 100 due and 800 with the manager. It also records
 * one purchase transaction, one balance update for it and two ledger entries. A card tender
 * afterwards is refused with a PosException.
 */
package com.pelbeno.cloudpos.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseTransaction;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.payment.CloudPaymentListener;
import com.telvelix.payment.common.Payable;
import com.telvelix.util.DefaultCOADataInserter;

/** A cash tender settles a vendor's purchase order from the accounts manager's cash, up to what is due. */
class SettlePayableTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
		new DefaultCOADataInserter().insert();
	}

	/**
	 * The current user is held by DataProvider beyond this test, so it is cleared after each test.
	 */
	@AfterEach
	void noUser() {
		DataProvider.get().setCurrentUser(null);
	}

	@Test
	void cashTenderPaysThePurchaseOrderFromTheAccountsManager() throws Exception {
		User manager = new User();
		manager.setPassword("settle-test");
		manager.setAccountsManagerAmount(1000);
		InventoryVendor vendor = new InventoryVendor();
		vendor.setName("Lab Supplies");
		PurchaseOrder order = new PurchaseOrder();
		order.setOrderId("PO-2001");
		order.setVendor(vendor);
		order.setSubtotalAmount(300.0);
		order.setTotalAmount(300.0);
		order.setPaidAmount(0.0);
		order.setDueAmount(300.0);
		order.setStatus(PurchaseOrder.ORDER_FULLY_RECEIVED);
		// Manager, vendor and order are saved in one transaction before settling, so they have the
		// ids that the lookups below filter by.
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			session.save(manager);
			session.save(vendor);
			session.save(order);
			session.getTransaction().commit();
		}
		DataProvider.get().setCurrentUser(manager);

		// A one-element array lets the anonymous listener count calls; one settle is expected to
		// fire paymentDataChanged once.
		int[] updates = new int[1];
		// The manager is both the user doing the settle and, through setAccountsManager, the one
		// whose cash pays the order.
		SettleProcessor processor = new SettleProcessor(manager, null, TransactionType.DEBIT);
		processor.setAccountsManager(manager);
		processor.setPayableList(Arrays.<Payable> asList(order));
		processor.addPaymentListener(new CloudPaymentListener() {
			public void paymentDone() {
			}

			public void paymentCanceled() {
			}

			public void paymentDataChanged() {
				updates[0]++;
			}
		});
		// A tender of 200 is less than the 300 due, so all of it goes to the order.
		processor.doSettle(PaymentType.CASH, 200);

		assertEquals(100.0, order.getDueValue()); // 300 due, 200 paid
		assertEquals(1, updates[0]);
		// Read back from the database: 1000 minus the 200 paid gives 800.
		assertEquals(800.0, UserDAO.getInstance().get(manager.getId()).getAccountsManagerAmount());
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			List<PosTransaction> payments = session.createCriteria(PurchaseTransaction.class).add(Restrictions.eq(PosTransaction.PROP_ENTITY_ID, order.getId())).list();
			assertEquals(1, payments.size());
			assertEquals(200.0, payments.get(0).getAmount());
			assertEquals(1, session.createCriteria(BalanceUpdateTransaction.class)
					.add(Restrictions.eq(BalanceUpdateTransaction.PROP_TRANSACTION_ID, payments.get(0).getId())).list().size());
			List<LedgerEntry> entries = session.createCriteria(LedgerEntry.class).add(Restrictions.eq("transactionId", payments.get(0).getId())).list();
			// Both ledger entries carry the payment transaction's id.
			assertEquals(2, entries.size());
		}

		// The same processor refuses a credit-card tender with a PosException.
		assertThrows(PosException.class, () -> processor.doSettle(PaymentType.CREDIT_CARD, 100));
	}
}
