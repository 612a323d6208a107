/*
 * Connects an AD101 caller-id device to a CallListener. The constructor obtains the device,
 * initializes it and registers this handler for its events. Event 9 reads number, name and time
 * into 128-byte native buffers and reports an arrival, or an end when the number is empty or
 * starts with "BB1"; 170 reports a missed call and 187 an answered one; other events are only
 * logged.
 */
package com.pelbeno.orocust.callerid.ad101;

import com.telvelix.PosLog;
import com.pelbeno.orocust.callerid.CallListener;
import com.pelbeno.orocust.callerid.CallerIdDeviceFactory;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import org.apache.commons.lang.StringUtils;

public class AD101DeviceHandler implements AD101Device.AD101Callback {
	private CallListener listener;
	private AD101Device device;

	public AD101DeviceHandler(CallListener listener) {
		this.listener = listener;
		device = CallerIdDeviceFactory.getAD101Device();
		int init = device.AD101_InitDevice(0L);
		// When initialization returns 0 the callback is never registered, so the listener receives
		// no events from this handler.
		if (init == 0) {
			PosLog.info(getClass(), "AD101 device could not be initialized or already initialized.");
			return;
		}

		device.AD101_SetEventCallbackFun(this);
	}

	@Override
	public void EVENTCALLBACKPROC(int line, int state, int callType) {
		PosLog.info(getClass(), "line: " + line + ", event: " + state + ", param: " + callType);
		
		if (state == 9) {
			Pointer number = new Memory(128);
			Pointer name = new Memory(128);
			Pointer time = new Memory(128);

			String callerId = null;
			String callerName = null;
			String callTime = null;

			device.AD101_GetCallerID(line, number, name, time);
			callerId = number.getString(0);
			callerName = name.getString(0);
			callTime = time.getString(0);

			PosLog.info(getClass(), "caller id:" + callerId);
			PosLog.info(getClass(), "name:" + callerName);
			PosLog.info(getClass(), "time:" + callTime);
			
			if (!StringUtils.isEmpty(callerId) && !callerId.startsWith("BB1")) {
				listener.callArrived(line, callerId, callerName, callTime);
			}
			else {
				listener.callEnd(line);
			}
		}
		else if (state == 170) {
			listener.callMissed(line);
		}
		else if (state == 187) {
			listener.callReceived(line);
		}
	}
}
