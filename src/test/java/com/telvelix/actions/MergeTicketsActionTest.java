/*
 * Saves tables 41 and 42, gives each a one-item ticket and marks it Serving with that ticket, then
 * calls the merge directly with the first ticket listed first. The first ticket is reloaded to
 * check it now has both items and both table numbers, the merged total is 4.0 + 2.5 = 6.5, the
 * second ticket is gone from the database, and table 42 is still Serving but now points at the
 * first ticket's id.
 */
package com.telvelix.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.ShopTable;
import com.telvelix.model.TableStatus;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.model.dao.TicketDAO;

/**
 * The table map's Merge (floor plan tool, started here behind the licence check): the
 * second table's ticket is merged into the first; its item and table move there, and the table
 * map sees both tables served by the one ticket.
 */
class MergeTicketsActionTest {

	@Test
	void secondTicketsItemsAndTablesMoveToTheFirst() {
		TestDatabase.open();
		// The last argument is the table number that the ticket's table list and getByNumber use.
		ShopTable t41 = new ShopTable(null, 10, 10, 41);
		ShopTable t42 = new ShopTable(null, 90, 10, 42);
		ShopTableDAO.getInstance().saveOrUpdate(t41);
		ShopTableDAO.getInstance().saveOrUpdate(t42);
		Ticket first = ticket(41, "Soup", 4.0);
		Ticket second = ticket(42, "Tea", 2.5);

		// List order decides which ticket survives: the first one keeps its id and takes in the
		// second.
		Ticket merged = new MergeTicketsAction().merge(Arrays.asList(first, second));

		Ticket stored = TicketDAO.getInstance().loadFullTicket(first.getId());
		assertEquals(2, stored.getTicketItems().size());
		assertEquals(Arrays.asList(41, 42), stored.getTableNumbers());
		assertEquals(6.5, merged.getTotalAmount(), 1e-9);
		// A null load means the second ticket's row was removed, not just emptied.
		assertNull(TicketDAO.getInstance().get(second.getId()));
		ShopTable table = ShopTableDAO.getInstance().getByNumber(42);
		assertEquals(TableStatus.Serving, table.getTableStatus());
		assertEquals(first.getId(), table.getTicketId());
	}

	/**
	 * Builds and saves a ticket with one item of quantity 1 at the given price, then marks its
	 * table Serving with this ticket, so the merge has table state to move.
	 */
	private static Ticket ticket(int table, String itemName, double price) {
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.addTotableNumbers(table);
		TicketItem item = new TicketItem();
		item.setName(itemName);
		item.setQuantity(1.0);
		item.setUnitPrice(price);
		item.setTicket(ticket);
		ticket.addToticketItems(item);
		// Prices the ticket before it is saved, so the stored total is the item price (4.0 or 2.5)
		// that the merged total is then built from.
		ticket.calculatePrice();
		TicketDAO.getInstance().saveOrUpdate(ticket);
		ShopTableDAO.getInstance().updateTableStatus(Arrays.asList(table), TableStatus.Serving, ticket, false);
		return ticket;
	}
}
