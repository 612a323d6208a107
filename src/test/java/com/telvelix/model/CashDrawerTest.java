/*
 * Checks a cash drawer's computed report totals and how the voids recorded against it are summed
 * once it is reloaded. The figures are set by hand and calculate() derives the totals. The drawer
 * is then saved so that two void items can point at its id.
 */
package com.telvelix.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.GenericDAO;

/** A drawer's Z report totals and its voids. */
class CashDrawerTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void calculateGivesRevenueGrossAndAccountableAndVoidsAreSummed() {
		CashDrawer drawer = new CashDrawer();
		drawer.setNetSales(100.0);
		drawer.setRefundAmount(10.0);
		drawer.setSalesTax(8.0);
		drawer.setTotalDiscountAmount(5.0);
		drawer.setCashTips(2.0);
		drawer.setChargedTips(3.0);
		drawer.setBeginCash(50.0);
		drawer.setAddBalance(20.0);
		drawer.setCashReceiptAmount(60.0);
		drawer.setTipsPaid(5.0);
		drawer.setPayOutAmount(10.0);
		drawer.setDrawerBleedAmount(15.0);
		drawer.setPoRefundAmount(0.0);
		drawer.setRfAmount(0.0);
		drawer.setLdfAmount(0.0);
		drawer.setRfDuePay(0.0);
		drawer.setLdfDuePay(0.0);
		drawer.calculate();
		// With these inputs the expected figures line up as 100 - 10 + 8 - 5 = 93 revenue, 93 + 2
		// + 3 = 98 gross, and 50 + 20 + 60 - 5 - 10 - 15 = 100 accountable.
		assertEquals(93.0, drawer.getTotalRevenue(), 0.001);
		assertEquals(98.0, drawer.getGrossReceipts(), 0.001);
		assertEquals(100.0, drawer.getDrawerAccountable(), 0.001);

		// Saving first gives the drawer the id that each void item below refers to.
		CashDrawerDAO.getInstance().save(drawer);
		try (org.hibernate.Session session = GenericDAO.getInstance().createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			for (double price : new double[] { 4.5, 5.5 }) {
				VoidItem voidItem = new VoidItem();
				voidItem.setCashDrawerId(drawer.getId());
				voidItem.setVoidReason("Customer left");
				voidItem.setQuantity(1.0);
				voidItem.setTotalPrice(price);
				session.save(voidItem);
			}
			tx.commit();
		}
		CashDrawer stored = CashDrawerDAO.getInstance().get(drawer.getId());
		// Both voids share one reason, and the reloaded drawer is expected to show them as a
		// single entry totalling 4.5 + 5.5 = 10.
		assertEquals(1, stored.getVoidEntries().size());
		assertEquals(10.0, stored.getTotalVoid(), 0.001);
	}
}
