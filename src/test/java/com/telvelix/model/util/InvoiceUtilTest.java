/*
 * Builds an order that points at a stored invoice, with customer properties and one monthly item,
 * and checks the map that InvoiceUtil.buildTicketInvoiceContextMap returns for the invoice page.
 * The invoice is saved first so the order can refer to it through its invoiceId property. The
 * order itself is never saved.
 */
package com.telvelix.model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Invoice;
import com.telvelix.model.ServicePaymentType;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.GenericDAO;

/** An order's invoice page context: its stored invoice number, customer, items with their billing period, and amounts. */
class InvoiceUtilTest {

	@Test
	void ticketInvoiceContextShowsStoredInvoiceNumberCustomerItemsAndDue() {
		TestDatabase.open();
		Invoice invoice = new Invoice();
		invoice.setInvoiceNumber("INV-0007");
		try (Session s = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = s.beginTransaction();
			s.save(invoice);
			tx.commit();
		}
		Ticket ticket = new Ticket();
		ticket.setId("ORD-1");
		ticket.setCreateDate(new Date());
		ticket.setCustomerName("Ana Lopez");
		// The order holds only the invoice id, so the builder is expected to load the invoice to
		// find its number.
		ticket.addProperty("invoiceId", invoice.getId());
		ticket.addProperty("CUSTOMER_MOBILE", "555-0101");
		ticket.addProperty("CUSTOMER_CITY", "Austin");
		ticket.addProperty("CUSTOMER_ZIP", "73301");
		TicketItem plan = new TicketItem();
		plan.setName("Pro plan");
		plan.setQuantity(2.0);
		plan.setUnitPrice(15.0);
		plan.setTotalAmount(30.0);
		plan.setPaymentType(ServicePaymentType.MONTHLY);
		ticket.addToticketItems(plan);
		ticket.setSubtotalAmount(30.0);
		ticket.setTotalAmount(30.0);
		ticket.setPaidAmount(10.0);
		ticket.setDueAmount(20.0);

		Map<String, Object> map = InvoiceUtil.buildTicketInvoiceContextMap(null, ticket);

		assertEquals("INV-0007", map.get("invoiceNo"));
		// Besides filling the map, the builder is expected to write the invoice number back onto
		// the ticket as the invoiceNumberDisplay property.
		assertEquals("INV-0007", ticket.getProperty("invoiceNumberDisplay"));
		assertEquals("555-0101", map.get("customerPhone"));
		assertEquals(" Austin 73301", map.get("customerAddressLine2"));
		String rows = (String) map.get("orderItemsFromTemplate");
		// The rows are HTML table cells: quantity 2 prints without decimals, the monthly payment
		// type adds /mo after the 15.00 unit price, and the line total is 30.00.
		assertTrue(rows.contains(">Pro plan</td>") && rows.contains(">2</td>") && rows.contains("15.00/mo</td>") && rows.contains("30.00</td>"), rows);
		// Only the ending 20.00 is checked, leaving any text before the number open.
		assertTrue(((String) map.get("amountDue")).endsWith("20.00"));
		assertEquals(Boolean.TRUE, map.get("hasDue"));
		// A due of 20 after 10 paid sets hasDue; paymentVerificationStage is expected true for
		// this order as well.
		assertEquals(Boolean.TRUE, map.get("paymentVerificationStage"));
	}
}
