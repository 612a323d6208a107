/*
 * Settles a ticket whose only item is a service of type ADD_CUSTOMER_BALANCE and checks the
 * customer's new balance and the balance transaction written for it. The ticket is saved through
 * OrderController first, then paid in cash by SettleTicketProcessor while a terminal is set.
 * Afterward the customer is reloaded from the database and the BalanceUpdateTransaction rows for
 * its id are read in a new Hibernate session.
 */
package com.telvelix.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.Customer;
import com.telvelix.model.PaymentType;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.ServiceType;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.payment.SettleTicketProcessor;

/** Paying for a balance top-up item adds its amount to the customer's balance, with a balance transaction. */
class ServiceProcessorTest {

	@Test
	void paidTopUpRaisesTheCustomersBalance() throws Exception {
		TestDatabase.open();
		Customer customer = new Customer();
		customer.setFirstName("Topa"); //$NON-NLS-1$
		customer.setBalance(10.0);
		CustomerDAO.getInstance().save(customer);
		Ticket ticket = new Ticket();
		ticket.setCustomer(customer);
		TicketItem topUp = new TicketItem();
		topUp.setName("Balance"); //$NON-NLS-1$
		// The service flag and service type on the item mark it as a top-up, and its 25.0 price is
		// the amount the balance is expected to grow by.
		topUp.setService(true);
		topUp.setServiceType(ServiceType.ADD_CUSTOMER_BALANCE.name());
		topUp.setUnitPrice(25.0);
		topUp.setQuantity(1.0);
		ticket.addTicketItem(topUp);
		OrderController.saveOrder(ticket);
		DataProvider.get().setCurrentTerminal(new Terminal(4));

		SettleTicketProcessor processor = new SettleTicketProcessor(null);
		processor.setTicket(ticket);
		processor.doSettle(PaymentType.CASH, 25.0);
		DataProvider.get().setCurrentTerminal(null);

		// A starting balance of 10.0 plus the 25.0 top-up gives 35.0. The comparison uses a 1e-9
		// tolerance because amounts are doubles.
		assertEquals(35.0, CustomerDAO.getInstance().get(customer.getId()).getBalance(), 1e-9);
		try (Session session = CustomerDAO.getInstance().createNewSession()) {
			// Filters on accountNumber with the customer id. Exactly one row is expected, and its
			// balanceBefore should be the 10.0 held before payment.
			List<?> added = session.createQuery("from " + BalanceUpdateTransaction.class.getName() + " where accountNumber = :id") //$NON-NLS-1$ //$NON-NLS-2$
					.setParameter("id", customer.getId()).list(); //$NON-NLS-1$
			assertEquals(1, added.size());
			assertEquals(10.0, ((BalanceUpdateTransaction) added.get(0)).getBalanceBefore(), 1e-9);
		}
	}
}
