/*
 * Feeds JSON notifications straight into the notification handler, as if a mobile had sent them,
 * and reads the results back through the DAOs. One test sends the same drawer twice, first open
 * and then with a report time. The other sends a cash-paid version of a ticket that is already
 * saved.
 */
package com.pelbeno.rest.service.mqtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.PaymentType;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.util.StoreUtil;

/**
 * Drawers: a mobile's opened drawer becomes its terminal's drawer; once it comes back
 * closed, the terminal holds none.
 */
class NotificationServiceUtilsTest {

	@Test
	void aDrawerOpenedOnAMobileIsStoredAndReleasedWhenItComesBackClosed() {
		TestDatabase.open();
		Terminal tablet = new Terminal(41);
		tablet.setTerminalKey("tablet-41");
		TerminalDAO.getInstance().saveOrUpdate(tablet);
		// terminalId 41 ties the drawer to the tablet terminal saved above. The beginCash of 100.0
		// is checked after storing.
		JSONObject drawer = new JSONObject().put("id", "drawer-41").put("terminalId", 41).put("beginCash", 100.0);
		JSONObject notice = new JSONObject().put("request", NotificationServiceUtils.CASH_DRAWER_NOTIFICATION);

		// Each put of data replaces the previous array on the reused notice object.
		NotificationServiceUtils.notificationReceived(notice.put("data", new JSONArray().put(drawer)));
		assertEquals(100.0, CashDrawerDAO.getInstance().get("drawer-41").getBeginCash(), 1e-9);
		assertEquals("drawer-41", TerminalDAO.getInstance().get(41).getCurrentCashDrawer().getId());

		// A report time marks the drawer as closed. Resending the drawer must release the
		// terminal's drawer while keeping the drawer row.
		drawer.put("reportTime", "Dec 12, 2026 11:00:00 PM");
		NotificationServiceUtils.notificationReceived(notice.put("data", new JSONArray().put(drawer)));
		assertNotNull(CashDrawerDAO.getInstance().get("drawer-41").getReportTime());
		assertNull(TerminalDAO.getInstance().get(41).getCurrentCashDrawer());
	}

	/** Tickets: a ticket paid in cash on a mobile comes back stored with its payment. */
	@Test
	void aTicketPaidInCashOnAMobileIsStoredWithItsPayment() throws Exception {
		TestDatabase.open();
		User waiter = new User();
		waiter.setPassword("mobile-cash");
		UserDAO.getInstance().save(waiter);
		// The store is opened with a freshly saved user only if it is not already open, since the
		// tests share one database.
		if (!StoreUtil.isStoreOpen()) {
			StoreUtil.openStore(waiter);
		}
		// The ticket is saved first, so the notice refers to an id that already exists.
		TicketDAO.getInstance().save(new Ticket("M-41"));
		// The type fields name the model class each JSON object becomes: one Tea line of 1 × 3.0,
		// paid by one cash transaction of 3.0.
		JSONObject tea = new JSONObject().put("type", "TicketItem").put("id", "M-41-1").put("name", "Tea").put("quantity", 1.0).put("unitPrice", 3.0);
		JSONObject cash = new JSONObject().put("type", "CashTransaction").put("paymentTypeString", PaymentType.CASH.name()).put("amount", 3.0);
		JSONObject ticket = new JSONObject().put("id", "M-41").put("ticketItems", new JSONArray().put(tea)).put("transactions", new JSONArray().put(cash));
		JSONObject notice = new JSONObject().put("request", NotificationServiceUtils.TICKET_NOTIFICATION);

		NotificationServiceUtils.notificationReceived(notice.put("tickets", new JSONArray().put(ticket)));
		Ticket stored = TicketDAO.getInstance().loadFullTicket("M-41");
		// Exactly one transaction, with the full 3.0, must be stored.
		assertEquals(1, stored.getTransactions().size());
		assertEquals(3.0, stored.getTransactions().iterator().next().getAmount(), 1e-9);
	}
}
