/*
 * Sets up a cashier with the create ticket permission as the current user and clears any ticket
 * waiting to be created. It stores a retail order type, a menu item priced 2.0 and a discount that
 * expired one day ago, then saves a ticket whose single item carries a 0.5 discount linked to that
 * expired discount. The menu item's price is then raised to 3.5 and saved, so the reorder has to
 * read the current price rather than copy the old one. After execute, the order view must show a
 * new ticket object with the same order type, one item at 3.5 and no discounts.
 */
package com.telvelix.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Discount;
import com.telvelix.model.MenuItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.UserType;
import com.telvelix.model.dao.DiscountDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.views.order.OrderView;

/**
 * Reordering a stored ticket opens a new ticket whose item takes the menu item's current
 * price, and the item's expired discount is dropped.
 */
class TicketReorderActionTest {

	@Test
	void newTicketIsRepricedAndDropsExpiredDiscount() throws Exception {
		TestDatabase.open();
		UserType cashiers = new UserType();
		cashiers.setName("Reorder cashiers"); //$NON-NLS-1$
		cashiers.addTopermissions(UserPermission.CREATE_TICKET);
		User cashier = new User();
		cashier.setPassword("reorder-j16"); //$NON-NLS-1$
		cashier.setType(cashiers);
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			// The permission row is added only when missing, so reruns on one database do not
			// insert it twice.
			if (session.get(UserPermission.class, UserPermission.CREATE_TICKET.getName()) == null) {
				session.save(new UserPermission(UserPermission.CREATE_TICKET.getName()));
			}
			session.save(cashiers);
			session.save(cashier);
			tx.commit();
		}
		DataProvider.get().setCurrentUser(cashier);
		// Clears any ticket left waiting in the shared DataProvider by earlier code, so the
		// reorder starts from nothing.
		DataProvider.get().setTicketToBeCreated(null);

		OrderType retail = new OrderType();
		retail.setName("Reorder retail"); //$NON-NLS-1$
		retail.setRetailOrder(true);
		OrderTypeDAO.getInstance().saveOrUpdate(retail);
		MenuItem tea = new MenuItem();
		tea.setName("Reorder tea"); //$NON-NLS-1$
		tea.setPrice(2.0);
		MenuItemDAO.getInstance().saveOrUpdate(tea);
		Discount expired = new Discount();
		// 86,400,000 ms is 24 hours, so the expiry date lies one day before now.
		expired.setExpiryDate(new Date(System.currentTimeMillis() - 86_400_000L));
		DiscountDAO.getInstance().saveOrUpdate(expired);

		Ticket original = new Ticket(true);
		original.setOrderType(retail);
		TicketItem item = tea.convertToTicketItem(original, 1.0);
		TicketItemDiscount discount = new TicketItemDiscount();
		// The ticket's discount is tied to the stored expired discount only through this id.
		discount.setDiscountId(expired.getId());
		discount.setName("Old promo"); //$NON-NLS-1$
		discount.setValue(0.5);
		item.addTodiscounts(discount);
		item.buildDiscounts();
		original.addToticketItems(item);
		original.calculatePrice();
		TicketDAO.getInstance().saveOrUpdate(original);

		// The price rises from 2.0 to 3.5 after the original ticket is saved; the new item must
		// show 3.5.
		tea.setPrice(3.5);
		MenuItemDAO.getInstance().saveOrUpdate(tea);

		TicketReorderAction action = new TicketReorderAction(original, UserPermission.CREATE_TICKET);
		action.execute();

		assertTrue(action.isReorder());
		Ticket reordered = OrderView.getInstance().getCurrentTicket();
		// Checks object identity only: the order view must hold a different ticket object, not the
		// original.
		assertNotSame(original, reordered);
		assertEquals(retail.getId(), reordered.getOrderTypeId());
		assertEquals(1, reordered.getTicketItems().size());
		TicketItem newItem = reordered.getTicketItems().get(0);
		assertEquals(3.5, newItem.getUnitPrice(), 1e-9);
		assertTrue(newItem.getDiscounts().isEmpty());
	}
}
