/*
 * Fills the sales report by day and the item-wise sales report from tickets stored in April 2002.
 * It checks the formatted values that follow a row label in the flattened report text. Each ticket
 * holds one item whose subtotal is price times quantity and whose total without modifiers is that
 * less the discount. The customer filter, the paid filter and the merging of one item sold at one
 * price are each shown by a ticket that must be left out or combined.
 */
package com.telvelix.report.service;

import static com.telvelix.report.JasperTexts.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.TicketDAO;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * The sales report by day (for one customer) and the item-wise sales report (paid
 * tickets), filled from their templates.
 */
class SalesReportServicesTest {

	/**
	 * Builds a time on the given April 2002 day; hour 0 serves as a report bound and hour 11 for
	 * tickets, so a ticket falls inside a range starting on its day.
	 */
	private static Date day(int date, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(2002, Calendar.APRIL, date, hour, 0);
		return calendar.getTime();
	}

	/**
	 * The menu item id is the lowercased name, so two tickets selling the same name share an item
	 * id.
	 */
	private static Ticket ticket(int date, String customerId, boolean paid, String itemName, double price, double quantity, double discount) {
		Ticket ticket = new Ticket();
		ticket.setCreateDate(day(date, 11));
		ticket.setVoided(false);
		ticket.setPaid(paid);
		ticket.setCustomerId(customerId);
		TicketItem item = new TicketItem();
		item.setName(itemName);
		item.setMenuItemId(itemName.toLowerCase());
		item.setCreateDate(day(date, 11));
		item.setUnitPrice(price);
		item.setQuantity(quantity);
		item.setSubtotalAmount(price * quantity);
		item.setSubtotalAmountWithoutModifiers(price * quantity);
		item.setAdjustedDiscount(discount);
		item.setTotalAmountWithoutModifiers(price * quantity - discount);
		item.setTaxIncluded(false);
		item.setVoided(false);
		item.setItemReturned(false);
		item.setTreatAsSeat(false);
		ticket.addTicketItem(item);
		TicketDAO.getInstance().saveOrUpdate(ticket);
		return ticket;
	}

	@Test
	void dailySalesOfOneCustomerShowGrossLessDiscountPerDay() throws Exception {
		TestDatabase.open();
		// Day 8 for the customer: 50 x 2 = 100 gross, 10 discount, 90 net; the other customer's
		// 200 that day must not be counted.
		ticket(8, "cust-j43", true, "Tea", 50, 2, 10);
		ticket(8, "other-j43", true, "Tea", 50, 4, 0);
		// Day 9 for the customer: one cake at 30.
		ticket(9, "cust-j43", true, "Cake", 30, 1, 0);
		Customer customer = new Customer("cust-j43"); //$NON-NLS-1$

		// The end bound is midnight of the 9th, yet the 11 o'clock sale on the 9th is expected, so
		// the end day counts whole.
		List<String> texts = texts(new SalesReportService(day(8, 0), day(9, 0), 0, false, customer).createSalesReportJasperPrint());

		int row = texts.indexOf("08 Apr 2002 12:00 AM"); //$NON-NLS-1$
		assertTrue(row >= 0, texts.toString());
		// date, gross, discount, return, net, service charge, total
		assertEquals(List.of("100.00", "-10.00", "0.00", "90.00", "0.00", "90.00"), texts.subList(row + 1, row + 7));
		int next = texts.indexOf("09 Apr 2002 12:00 AM"); //$NON-NLS-1$
		assertEquals("30.00", texts.get(next + 1)); //$NON-NLS-1$
	}

	@Test
	void serviceChargeOfOneCustomerLeavesOutOtherCustomers() throws Exception {
		TestDatabase.open();
		for (String customerId : List.of("cust-sc", "other-sc")) { //$NON-NLS-1$ //$NON-NLS-2$
			Ticket ticket = ticket(12, customerId, true, "Tea", 50, 1, 0); //$NON-NLS-1$
			// The customer's item carries a service charge of 5 and the other customer's 7; the
			// ticket is saved again to store the charge.
			ticket.getTicketItems().get(0).setServiceCharge(customerId.startsWith("cust") ? 5.0 : 7.0); //$NON-NLS-1$
			TicketDAO.getInstance().saveOrUpdate(ticket);
		}

		List<String> texts = texts(new SalesReportService(day(12, 0), day(13, 0), 0, false, new Customer("cust-sc")).createSalesReportJasperPrint()); //$NON-NLS-1$

		// Five texts after the date is the service charge column, which must show only this
		// customer's 5.00, not the 12.00 of both tickets.
		int row = texts.indexOf("12 Apr 2002 12:00 AM"); //$NON-NLS-1$
		// date, gross, discount, return, net, service charge, total
		assertEquals("5.00", texts.get(row + 5), texts.toString()); //$NON-NLS-1$
	}

	@Test
	void itemwiseSalesOfPaidTicketsMergeOneItemAtOnePrice() throws Exception {
		TestDatabase.open();
		// Soup sells at 4 twice, 2 and 3 units with a discount of 1 on the second, and is expected
		// as one row: 5 units, gross 20, discount -1. The unpaid bread ticket must not appear.
		ticket(20, null, true, "Soup", 4, 2, 0);
		ticket(20, null, true, "Soup", 4, 3, 1);
		ticket(20, null, false, "Bread", 2, 1, 0);

		List<String> texts = texts(new ItemwiseSalesReportService(day(20, 0), day(21, 0), null, null, Boolean.TRUE, false, true).createJasperPrint());

		int row = texts.indexOf("Soup"); //$NON-NLS-1$
		assertTrue(row >= 0, texts.toString());
		// name, quantity, price, gross, discount
		assertEquals(List.of("5.00", "4.00", "20.00", "-1.00"), texts.subList(row + 1, row + 5));
		assertTrue(texts.stream().noneMatch("Bread"::equals));
	}
}
