/*
 * Settles saved orders through SettleTicketProcessor with the plugin named MEMBER ACCOUNT, taken
 * from PaymentView's plugin list, and checks the stored ticket, transaction and member. Each
 * member starts with a balance of 100. A member marked require_cash_or_credit must be refused,
 * with nothing paid. The processor is built with a null argument and given the ticket before
 * doSettle.
 */
package com.telvelix.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerAccountTransaction;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.payment.PaymentView;
import com.telvelix.ui.views.payment.SettleTicketProcessor;

/** The settle screen's MEMBER ACCOUNT payment pays the ticket from the member's balance. */
class MemberPaymentPluginTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void memberAccountPaysTheTicketFromTheBalance() throws Exception {
		Customer member = saveMember("Ines Varga", false); //$NON-NLS-1$
		Ticket ticket = saveTicket(member, 30.0);

		SettleTicketProcessor processor = new SettleTicketProcessor(null);
		processor.setTicket(ticket);
		// Paying the full 30 is expected to bring the due to 0 with one customer account
		// transaction of 30, take the balance from 100 to 70, and leave credit spent at 0.
		processor.doSettle(memberPlugin(), 30.0);

		Ticket saved = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		assertTrue(saved.isPaid());
		assertEquals(0.0, saved.getDueAmount(), 0.001);
		PosTransaction transaction = saved.getTransactions().iterator().next();
		assertTrue(transaction instanceof CustomerAccountTransaction);
		assertEquals(30.0, transaction.getAmount(), 0.001);
		Customer reloaded = CustomerDAO.getInstance().get(member.getId());
		assertEquals(70.0, reloaded.getBalance(), 0.001);
		assertEquals(0.0, reloaded.getCreditSpent(), 0.001);
	}

	@Test
	void cashOrCreditOnlyMemberIsRefusedAndNothingIsPaid() throws Exception {
		Customer member = saveMember("Tomas Brandt", true); //$NON-NLS-1$
		Ticket ticket = saveTicket(member, 12.0);

		SettleTicketProcessor processor = new SettleTicketProcessor(null);
		processor.setTicket(ticket);
		// The refusal is a PosException, and the reload after it shows the ticket unpaid with no
		// transaction stored.
		assertThrows(PosException.class, () -> processor.doSettle(memberPlugin(), 12.0));

		Ticket saved = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		assertFalse(Boolean.TRUE.equals(saved.isPaid()));
		assertTrue(saved.getTransactions().isEmpty());
	}

	/**
	 * Picks the plugin by its display name; get() throws if no plugin in the list has that name.
	 */
	private static AbstractPaymentPlugin memberPlugin() {
		return PaymentView.getPaymentPlugins().stream().filter(p -> "MEMBER ACCOUNT".equals(p.getName())).findFirst().get(); //$NON-NLS-1$
	}

	/**
	 * Members start with a balance of 100; the require_cash_or_credit property, set to the string
	 * true, marks the member the second test expects to be refused.
	 */
	private static Customer saveMember(String name, boolean cashOrCreditOnly) {
		Customer member = new Customer();
		member.setName(name);
		member.setBalance(100.0);
		if (cashOrCreditOnly) {
			member.addProperty("require_cash_or_credit", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(member);
			tx.commit();
		}
		return member;
	}

	/**
	 * The order holds one item of quantity 1 at the given price, which each test then tenders in
	 * full, and it is saved through OrderController before settling.
	 */
	private static Ticket saveTicket(Customer member, double price) {
		Ticket ticket = new Ticket();
		TicketItem item = new TicketItem();
		item.setName("Club sandwich"); //$NON-NLS-1$
		item.setUnitPrice(price);
		item.setQuantity(1.0);
		ticket.addTicketItem(item);
		ticket.setCustomer(member);
		OrderController.saveOrder(ticket);
		return ticket;
	}
}
