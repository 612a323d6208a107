package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.AccessLog;
import com.telvelix.model.Customer;
import com.telvelix.model.Pagination;
import com.telvelix.model.Store;
import com.telvelix.model.User;

class AccessLogDAOTest {
	private static final AccessLogDAO DAO = AccessLogDAO.getInstance();

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	private static Store store(String uuid, String name) {
		Store store = new Store();
		store.setUuid(uuid);
		store.setName(name);
		store.setFriendlyUid(name.toLowerCase());
		return store;
	}

	@Test
	void recordsProductLoginsAndKeepsTheTestStoreFlagOfAStore() {
		User user = new User();
		user.setEmail("cashier@shop.test");
		DAO.createOrohubLoginAccessLog(store("S-1", "Corner"), "owner@shop.test", user, "127.0.0.1");

		List<AccessLog> logs = DAO.findBy("S-1");
		assertEquals(1, logs.size());
		AccessLog log = logs.get(0);
		assertEquals("Orohub", log.getProductName());
		assertEquals("Corner", log.getStoreName());
		assertEquals("corner", log.getStoreUrl());
		assertEquals("owner@shop.test", log.getCustomerEmail());
		assertEquals("cashier@shop.test", log.getUserEmail());
		assertNull(log.getMarkTestStore());
		assertFalse(DAO.hasAnyMarkTestStoreLog("S-1"));

		log.setMarkTestStore(true);
		DAO.saveOrUpdate(log);
		DAO.createOrderManagerAccessLog(store("S-1", "Corner"), "owner@shop.test", null, "127.0.0.2");
		assertTrue(DAO.findBy("S-1").stream().allMatch(l -> Boolean.TRUE.equals(l.getMarkTestStore())));

		// A Menugreat access without an online store is still written, with no store.
		DAO.createMenugreatAccessLog(null, null, "127.0.0.3");
		assertEquals(1, DAO.findBy("").stream().filter(l -> "Menugreat".equals(l.getProductName())).count());
	}

	@Test
	void customerAccessWithoutCustomerKeepsOrderButDropsAction() {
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
		assertEquals("C-5", known.getProperty("customerId"));
		assertEquals("ann@mail.test", known.getCustomerEmail());
	}

	@Test
	void searchesPagesFiltersUniqueAndDeletesPerStore() {
		for (int i = 0; i < 3; i++) {
			DAO.createOrohubLoginAccessLog(store("P-" + i % 2, "Paged"), "p" + i + "@shop.test", null, "127.0.0.1");
		}

		Pagination<AccessLog> page = new Pagination<>(0, 2);
		DAO.loadData(null, page, "Orohub", "P-", null, false, false);
		assertEquals(3, page.getNumRows());
		assertEquals(2, page.getDataList().size());

		page = new Pagination<>(0, 10);
		DAO.loadData("p2@", page, null, null, "Paged", false, false);
		assertEquals(1, page.getNumRows());

		page = new Pagination<>(0, 10);
		DAO.loadData(null, page, "Orohub", "P-", null, true, false);
		assertEquals(2, page.getNumRows(), "newest row of each store");

		page = new Pagination<>(0, 10);
		DAO.loadData(null, page, "Orohub", "P-", null, false, true);
		assertEquals(0, page.getNumRows());

		DAO.deleteLogs("P-0");
		assertEquals(0, DAO.findBy("P-0").size());
		assertEquals(1, DAO.findBy("P-1").size());
	}
}
