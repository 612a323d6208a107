/*
 * Fills the monthly sales tax report, the per-tax breakdown, a gift card report and a server
 * summary from stored data. Report figures are checked by position in the flattened report text,
 * and the server summary through the returned cash drawer. The ticket helper stores a paid,
 * non-voided, taxable ticket with one item, its tax added to the total and its tax lines attached.
 * Dates are in March 2003 or the current time.
 */
package com.telvelix.report.service;

import static com.telvelix.report.JasperTexts.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.StoreSession;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemTax;
import com.telvelix.model.User;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.services.report.ServerSummaryReportService;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Monthly sales tax and its per-tax breakdown, a gift card's transactions and
 * one server's summary over a store session, from stored tickets and payments.
 */
class StoredSalesReportsTest {

	/**
	 * Noon on the given day with Calendar's zero-based months, so a ticket lies well inside a
	 * month range.
	 */
	private static Date date(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day, 12, 0);
		return calendar.getTime();
	}

	/**
	 * The subtotal is price times quantity, and the total without modifiers adds the tax: 10 x 2
	 * plus 1.5 gives 21.5. The tax lines are copied into a mutable list before being set on the
	 * item.
	 */
	private static Ticket ticket(Date created, User owner, double price, double quantity, double tax, TicketItemTax... taxes) {
		Ticket ticket = new Ticket();
		ticket.setCreateDate(created);
		ticket.setOwner(owner);
		ticket.setVoided(false);
		ticket.setPaid(true);
		ticket.setTaxExempt(false);
		TicketItem item = new TicketItem();
		item.setName("Tart"); //$NON-NLS-1$
		item.setCreateDate(created);
		item.setUnitPrice(price);
		item.setQuantity(quantity);
		item.setSubtotalAmount(price * quantity);
		item.setSubtotalAmountWithoutModifiers(price * quantity);
		item.setTotalAmountWithoutModifiers(price * quantity + tax);
		item.setAdjustedTax(tax);
		item.setTaxIncluded(false);
		item.setVoided(false);
		item.setItemReturned(false);
		item.setTreatAsSeat(false);
		List<TicketItemTax> list = new ArrayList<>(List.of(taxes));
		item.setTaxes(list);
		ticket.addTicketItem(item);
		TicketDAO.getInstance().saveOrUpdate(ticket);
		return ticket;
	}

	private static TicketItemTax tax(String name, double rate, double amount) {
		TicketItemTax tax = new TicketItemTax();
		tax.setName(name);
		tax.setRate(rate);
		tax.setTaxAmount(amount);
		return tax;
	}

	@Test
	void salesTaxReportsShowTheMonthAndEachTax() throws Exception {
		TestDatabase.open();
		// March sales: 10 x 2 taxed 1.0 and 0.5, and 4 x 1 taxed 0.2, so gross 24.00, tax 1.70 and
		// total 25.70.
		ticket(date(2003, Calendar.MARCH, 10), null, 10, 2, 1.5, tax("VAT J80", 5, 1.0), tax("City J80", 2.5, 0.5));
		ticket(date(2003, Calendar.MARCH, 20), null, 4, 1, 0.2, tax("VAT J80", 5, 0.2));

		List<String> monthly = texts(new SalesTaxReportService(date(2003, Calendar.MARCH, 1), date(2003, Calendar.MARCH, 31)).createSalesTaxReportJasperPrint());
		int row = monthly.indexOf("Mar 2003"); //$NON-NLS-1$
		assertTrue(row >= 0, monthly.toString());
		// gross, discount, return, net, service charge, tax, total
		assertEquals(List.of("24.00", "0.00", "0.00", "24.00", "0.00", "1.70", "25.70"), monthly.subList(row + 1, row + 8));

		List<String> breakdown = texts(new SalesTaxBreakdownReportService(date(2003, Calendar.MARCH, 1), date(2003, Calendar.MARCH, 31))
				.createSalesTaxBreakdownReportJasperPrint());
		// VAT sums its two lines, 1.0 and 0.2, to 1.20; the city tax occurs once at 0.50.
		assertEquals("1.20", breakdown.get(breakdown.indexOf("VAT J80") + 1), breakdown.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("0.50", breakdown.get(breakdown.indexOf("City J80") + 1)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void giftCardReportTotalsItsSales() throws Exception {
		TestDatabase.open();
		List<BalanceUpdateTransaction> transactions = new ArrayList<>();
		// Two unsaved credits of 25 and 10, each with a ticket id built from its amount, are
		// handed straight to the report.
		for (double amount : new double[] { 25, 10 }) {
			BalanceUpdateTransaction transaction = new BalanceUpdateTransaction();
			transaction.setTransactionType("CREDIT"); //$NON-NLS-1$
			transaction.setTicketId("T-J77-" + (int) amount); //$NON-NLS-1$
			transaction.setAmount(amount);
			transaction.setTransactionTime(new Date());
			transactions.add(transaction);
		}

		List<String> texts = texts(new GiftCarReportService().reportCreation(transactions, null));
		// The amount sits three texts after the ticket id.
		assertEquals("25.00", texts.get(texts.indexOf("T-J77-25") + 3)); //$NON-NLS-1$ //$NON-NLS-2$
		// One text ends in the transaction count 2 after markup, and one ends in 35.00, the sum of
		// 25 and 10.
		assertTrue(texts.stream().anyMatch(text -> text.endsWith(">2")), texts.toString()); //$NON-NLS-1$
		assertTrue(texts.stream().anyMatch(text -> text.endsWith("35.00")), texts.toString()); //$NON-NLS-1$
	}

	@Test
	void serverSummaryCountsOnlyTheServersSalesAndReceipts() throws Exception {
		TestDatabase.open();
		// A store is saved and reloaded only when the data provider has none.
		if (DataProvider.get().getStore() == null) {
			Store store = StoreDAO.getRestaurant();
			StoreDAO.getInstance().saveOrUpdate(store == null ? new Store() : store);
			DataProvider.get().refreshStore();
		}
		User server = new User();
		server.setFirstName("Server J82"); //$NON-NLS-1$
		server.setPassword("j82-server"); //$NON-NLS-1$
		UserDAO.getInstance().save(server);
		StoreSession storeSession = new StoreSession();
		// The session opened a minute ago, so the ticket and payment made now fall after its open
		// time.
		storeSession.setOpenTime(new Date(System.currentTimeMillis() - 60000));
		storeSession.setOpenedBy(server);
		GenericDAO.getInstance().saveOrUpdate(storeSession);
		// A sale of 15 x 2 = 30 owned by the server, with no tax.
		Ticket ticket = ticket(new Date(), server, 15, 2, 0);
		CashTransaction cash = new CashTransaction();
		cash.setTransactionType("CREDIT"); //$NON-NLS-1$
		cash.setPaymentTypeString("CASH"); //$NON-NLS-1$
		// The server receives 28 in cash, two short of the sale.
		cash.setAmount(28.0);
		cash.setVoided(false);
		cash.setTransactionTime(new Date());
		cash.setUserId(server.getId());
		cash.setTicket(ticket);
		GenericDAO.getInstance().saveOrUpdate(cash);

		CashDrawer summary = new ServerSummaryReportService(server, storeSession).populateServerSummaryReport();
		assertEquals(30.0, summary.getNetSales(), 1e-9);
		assertEquals(28.0, summary.getCashReceiptAmount(), 1e-9);
		// The differential is net sales less cash receipts: 30 - 28 = 2.
		assertEquals(2.0, summary.getReceiptDifferential(), 1e-9);
	}
}
