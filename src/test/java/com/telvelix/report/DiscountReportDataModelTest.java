/*
 * Feeds one ticket-level discount row and one returned-item row into DiscountReportDataModel and
 * checks the cells it derives. These cover the summed discount, the net amount, the discount
 * names, the referrer's name looked up from a saved customer, who gave each discount, and the tax.
 */
package com.telvelix.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.dao.GenericDAO;

/** The discount report's rows: ticket discounts summed from the ticket, item discounts, the referrer and who gave them. */
class DiscountReportDataModelTest {

	@Test
	void ticketAndItemDiscountRowsShowAmountsNamesReferrerAndTax() {
		TestDatabase.open();
		Customer referrer = new Customer();
		referrer.setName("Dr. Hasan");
		try (Session s = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = s.beginTransaction();
			s.save(referrer);
			tx.commit();
		}
		DiscountData ticketDiscount = new DiscountData();
		ticketDiscount.setTicketId("T1");
		ticketDiscount.setDate(new Date());
		ticketDiscount.setSubTotal(100);
		ticketDiscount.setTicketDiscount(true);
		// The two discounts of 5 and 2.5 sum to 7.5, and 100 minus 7.5 gives the net of 92.5; only
		// the first entry names who gave it.
		ticketDiscount.setProperties("[{\"name\":\"Eid offer\",\"totalDiscountAmount\":5,\"givenByUserName\":\"Rina\"},{\"name\":\"Staff\",\"totalDiscountAmount\":2.5}]");
		ticketDiscount.setReferrerId(referrer.getId());
		ticketDiscount.setTaxAmount(4.5);
		DiscountData returned = new DiscountData();
		returned.setItemName("Napa");
		returned.setSubTotal(20);
		returned.setTotalItemDiscount(3);
		returned.setReturnedItem(true);

		DiscountReportDataModel model = new DiscountReportDataModel();
		model.addDiscountDataList(Arrays.asList(ticketDiscount, returned));

		assertEquals(7.5, model.getValueAt(0, 3));
		assertEquals(92.5, model.getValueAt(0, 4));
		assertEquals("Eid offer, Staff", model.getValueAt(0, 5));
		assertEquals("Dr. Hasan", model.getValueAt(0, 6));
		// Only the first discount names a giver, and the expected text keeps the comma and space
		// after that name.
		assertEquals("Rina, ", model.getValueAt(0, 9));
		assertEquals(4.5, model.getValueAt(0, 10));
		assertEquals(0.0, model.getValueAt(1, 3)); // a returned item gives no discount
		// For the returned row the discount column reads 0, yet the net column still takes 3 from
		// 20, giving 17.
		assertEquals(17.0, model.getValueAt(1, 4));
	}
}
