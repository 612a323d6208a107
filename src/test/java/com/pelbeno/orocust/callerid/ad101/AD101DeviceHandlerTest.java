package com.pelbeno.orocust.callerid.ad101;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.pelbeno.orocust.callerid.CallListener;
import com.pelbeno.orocust.callerid.CallerIdDeviceFactory;

/**
 * Caller ID from the AD101 device (on the device's stand-in): a caller's data arrives as a
 * call with number, name and time; no number (or a "BB1" one) ends the call; the device's missed
 * and picked-up events are handed on by line.
 */
class AD101DeviceHandlerTest {

	@Test
	void deviceEventsBecomeCallsOnTheirLines() {
		List<String> events = new ArrayList<>();
		// Each event is recorded as one string in arrival order, so a single list comparison
		// checks both the events and their order.
		new AD101DeviceHandler(new CallListener() {
			@Override
			public void callArrived(int line, String callerId, String callerName, String callTime) {
				events.add("arrived " + line + " " + callerId + " " + callerName + " " + callTime); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			}

			@Override
			public void callReceived(int line) {
				events.add("received " + line); //$NON-NLS-1$
			}

			@Override
			public void callMissed(int line) {
				events.add("missed " + line); //$NON-NLS-1$
			}

			@Override
			public void callEnd(int line) {
				events.add("end " + line); //$NON-NLS-1$
			}
		});
		AD101Device.StandIn device = (AD101Device.StandIn) CallerIdDeviceFactory.getAD101Device();

		device.ring(1, "555-1234", "Lena Berg", "12061830"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		device.signal(1, 187);
		// A "BB1" number ends the call on its line instead of arriving.
		device.ring(1, "BB1", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The empty name and time are handed on as empty strings, hence the two trailing spaces
		// expected below.
		device.ring(2, "5559876", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		device.signal(2, 170);

		assertEquals(List.of("arrived 1 555-1234 Lena Berg 12061830", "received 1", "end 1", "arrived 2 5559876  ", "missed 2"), events); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}
}
