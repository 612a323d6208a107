/*
 * Checks that product logins are written as access logs for a store, then found, searched, paged,
 * flagged and deleted by that store's id. Only the outlet is saved; the store, user and doctor
 * exist just in memory and supply the names, emails and outlet id that go into each log.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.AccessLog;
import com.telvelix.model.Customer;
import com.telvelix.model.Outlet;
import com.telvelix.model.Pagination;
import com.telvelix.model.Store;
import com.telvelix.model.User;

class AccessLogDAOTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void productLoginsAreLoggedSearchedAndDeletedPerStore() {
		Outlet outlet = new Outlet();
		outlet.setName("Main branch");
		OutletDAO.getInstance().save(outlet);
		Store store = new Store();
		store.setUuid("store-access");
		store.setName("City Clinic");
		store.setDefaultOutletId(outlet.getId());
		User user = new User();
		user.setEmail("nurse@clinic.test");
		user.setOutletId(outlet.getId());
		Customer doctor = new Customer();
		doctor.setEmail("doctor@clinic.test");

		AccessLogDAO dao = AccessLogDAO.getInstance();
		dao.createOroposLiveLoginAccessLog(store, "nurse@clinic.test", user, "127.0.0.1", "T-1");
		dao.createMedlogicsDoctorLoginAccessLog(store, "typed@clinic.test", doctor, "127.0.0.2", "T-2");

		List<AccessLog> logs = dao.findBy("store-access");
		assertEquals(2, logs.size());
		AccessLog live = logs.stream().filter(l -> "OroposLive".equals(l.getProductName())).findFirst().get();
		// The outlet name is resolved from the saved outlet, whose id was given to both the store
		// and the user.
		assertEquals("Main branch", live.getOutletName());
		assertEquals("City Clinic", live.getStoreName());

		Pagination<AccessLog> page = new Pagination<>(0, 10);
		// The doctor log's typed login name lacks "doctor@", yet this search is expected to hit
		// exactly that log.
		dao.loadData("doctor@", page, null, "store-access", null, false, false);
		assertEquals(1, page.getNumRows());
		assertEquals("127.0.0.2", page.getDataList().get(0).getIpAddress());

		AccessLog marked = logs.get(0);
		// Flagging one stored log as a test-store log is what makes hasAnyMarkTestStoreLog true
		// below.
		marked.setMarkTestStore(true);
		dao.update(marked);
		dao.createOrderManagerAccessLog(store, "a@b", user, "127.0.0.4");
		assertTrue(dao.hasAnyMarkTestStoreLog("store-access"));
		// With the Order Manager product filter and the last flag set, one row is expected among
		// the two earlier logs and the new one.
		dao.loadData(null, page, "Order Manager", "store-access", null, false, true);
		assertEquals(1, page.getNumRows());

		// Deleting by store id is expected to remove every log of that store, the flagged one
		// included.
		dao.deleteLogs("store-access");
		assertEquals(0, dao.findBy("store-access").size());
	}
}
