/*
 * Checks access logs for online orders with and without a customer, and paging of store logs with
 * and without one row per store.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.AccessLog;
import com.telvelix.model.Customer;
import com.telvelix.model.Pagination;
import com.telvelix.model.Store;

class AccessLogOrderAndUniqueTest {
	private static final AccessLogDAO DAO = AccessLogDAO.getInstance();

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void onlineOrderAccessWithoutCustomerKeepsOrderButDropsAction() {
		// Without a customer the order id and address are kept but the action is expected to be
		// dropped; each log is later found by its order id among the logs of all stores.
		DAO.create((Customer) null, "10.0.0.9", "ORDER-77", "PAY");
		Customer customer = new Customer("C-5");
		customer.setName("Ann");
		customer.setEmail("ann@mail.test");
		DAO.create(customer, "10.0.0.8", "ORDER-78", "PAY");

		AccessLog anonymous = DAO.findBy(null).stream().filter(l -> "ORDER-77".equals(l.getOrderId())).findFirst().get();
		assertNull(anonymous.getAction());
		assertEquals("10.0.0.9", anonymous.getIpAddress());
		AccessLog known = DAO.findBy(null).stream().filter(l -> "ORDER-78".equals(l.getOrderId())).findFirst().get();
		assertEquals("PAY", known.getAction());
		assertEquals("ann@mail.test", known.getCustomerEmail());
	}

	@Test
	void pagesAndUniqueRecordsGiveOneRowPerStoreNewestFirst() throws Exception {
		for (int i = 0; i < 3; i++) {
			Store store = new Store();
			// i % 2 gives store ids P-0, P-1, P-0, so P-0 gets two logs and the last log written
			// is P-0's.
			store.setUuid("P-" + i % 2);
			store.setName("Paged");
			DAO.createOrohubLoginAccessLog(store, "p" + i + "@shop.test", null, "127.0.0.1");
			// The pause keeps the three log times apart so that newest-first order is well
			// defined.
			Thread.sleep(5);
		}

		Pagination<AccessLog> page = new Pagination<>(0, 2);
		// A page of 2 still reports all 3 matching rows as its row count.
		DAO.loadData(null, page, "OroHub", "P-", null, false, false);
		assertEquals(3, page.getNumRows());
		assertEquals(2, page.getDataList().size());

		page = new Pagination<>(0, 10);
		// With the unique flag each store counts once, giving 2 rows, and P-0 comes first because
		// it holds the newest log.
		DAO.loadData(null, page, "OroHub", "P-", null, true, false);
		assertEquals(2, page.getNumRows());
		assertEquals("P-0", page.getDataList().get(0).getStoreId());
	}
}
