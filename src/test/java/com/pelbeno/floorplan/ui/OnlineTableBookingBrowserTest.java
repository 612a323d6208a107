package com.pelbeno.floorplan.ui;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JTable;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.pelbeno.tablebooking.model.BookingRequest;
import com.pelbeno.tablebooking.model.Status;
import com.pelbeno.tablebooking.stub.OnlineBookingServer;

/**
 * Online booking requests (on the booking service's stand-in at the address the browser
 * names): the requests are fetched and listed, fetching marks them read on the service, and the
 * shop's answer is posted back.
 */
class OnlineTableBookingBrowserTest {

	@Test
	void requestsAreFetchedMarkedReadAndAnswered() throws Exception {
		// The port has to match the address the browser connects to; stopping in finally frees it
		// for later runs.
		OnlineBookingServer server = new OnlineBookingServer(8080);
		server.start();
		try {
			server.addRequest(new JSONObject().put("id", "r1").put("numberOfGuest", 4).put("date", "2026-12-24T19:00:00").put("isProcessed", false)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			server.addRequest(new JSONObject().put("id", "r2").put("numberOfGuest", 2).put("date", "2026-12-25T12:30:00").put("isProcessed", false)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

			OnlineTableBookingBrowser browser = new OnlineTableBookingBrowser();
			JTable table = find(browser, JTable.class).get(0);
			// Rows keep the order the requests were added in, so row 0 is r1 with its four guests.
			assertEquals(2, table.getRowCount());
			assertEquals(4, table.getValueAt(0, 1));
			// Building the browser fetches the requests, after which the service reports nothing
			// unread.
			assertFalse(server.getUpdateInfo().getBoolean("updateAvailable")); //$NON-NLS-1$
			assertEquals(0, server.getUpdateInfo().getInt("count")); //$NON-NLS-1$

			List<BookingRequest> requests = browser.getBookingReq();
			requests.get(0).setIsProcessed(true);
			requests.get(0).setStatus(Status.CONFIRM);
			assertTrue(browser.uploadTableBooking(requests));
			// Index 0 is r1, the request answered above.
			JSONObject answered = server.getRequests().getJSONObject(0);
			assertEquals("CONFIRM", answered.getString("status")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(answered.getBoolean("isProcessed")); //$NON-NLS-1$
		} finally {
			server.stop();
		}
	}
}
