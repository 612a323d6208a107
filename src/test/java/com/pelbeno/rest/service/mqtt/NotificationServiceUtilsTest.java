package com.pelbeno.rest.service.mqtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.TerminalDAO;

/**
 * 005-J41, drawers: a mobile's opened drawer becomes its terminal's drawer; once it comes back
 * closed, the terminal holds none.
 */
class NotificationServiceUtilsTest {

	@Test
	void aDrawerOpenedOnAMobileIsStoredAndReleasedWhenItComesBackClosed() {
		TestDatabase.open();
		Terminal tablet = new Terminal(41);
		tablet.setTerminalKey("tablet-41");
		TerminalDAO.getInstance().saveOrUpdate(tablet);
		JSONObject drawer = new JSONObject().put("id", "drawer-41").put("terminalId", 41).put("beginCash", 100.0);
		JSONObject notice = new JSONObject().put("request", NotificationServiceUtils.CASH_DRAWER_NOTIFICATION);

		NotificationServiceUtils.notificationReceived(notice.put("data", new JSONArray().put(drawer)));
		assertEquals(100.0, CashDrawerDAO.getInstance().get("drawer-41").getBeginCash(), 1e-9);
		assertEquals("drawer-41", TerminalDAO.getInstance().get(41).getCurrentCashDrawer().getId());

		drawer.put("reportTime", "Dec 12, 2026 11:00:00 PM");
		NotificationServiceUtils.notificationReceived(notice.put("data", new JSONArray().put(drawer)));
		assertNotNull(CashDrawerDAO.getInstance().get("drawer-41").getReportTime());
		assertNull(TerminalDAO.getInstance().get(41).getCurrentCashDrawer());
	}
}
