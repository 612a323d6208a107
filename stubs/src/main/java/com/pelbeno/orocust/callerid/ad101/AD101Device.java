/*
 * Stand-in for the AD101 USB caller-ID device and its driver library (which the program would load
 * through JNA; neither can be had here). A plain device: it opens once, keeps the event callback,
 * and reports a call that someone rings on it (ring), holding that caller's number, name and time
 * for AD101_GetCallerID.
 */
package com.pelbeno.orocust.callerid.ad101;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public interface AD101Device {

	AD101Device INSTANCE = new StandIn();

	/**
	 * The device's event callback: the line, the event (9: caller data, 170: missed, 187:
	 * picked up) and its parameter.
	 */
	interface AD101Callback extends Callback {
		void EVENTCALLBACKPROC(int line, int state, int callType);
	}

	/**
	 * 1 when the device opened, 0 when it failed or was open already.
	 */
	int AD101_InitDevice(long hWnd);

	void AD101_SetEventCallbackFun(AD101Callback callback);

	/**
	 * Writes the line's caller number, name and time as zero-terminated strings.
	 */
	int AD101_GetCallerID(int line, Pointer number, Pointer name, Pointer time);

	class StandIn implements AD101Device {
		private boolean open;
		private AD101Callback callback;
		private final java.util.Map<Integer, String[]> callers = new java.util.HashMap<>();

		@Override
		public synchronized int AD101_InitDevice(long hWnd) {
			if (open) {
				return 0;
			}
			open = true;
			return 1;
		}

		@Override
		public synchronized void AD101_SetEventCallbackFun(AD101Callback callback) {
			this.callback = callback;
		}

		@Override
		public synchronized int AD101_GetCallerID(int line, Pointer number, Pointer name, Pointer time) {
			String[] caller = callers.getOrDefault(line, new String[] { "", "", "" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			number.setString(0, caller[0]);
			name.setString(0, caller[1]);
			time.setString(0, caller[2]);
			return 1;
		}

		/**
		 * A call comes in on the line (an empty number: the line hangs up); the device sends its
		 * caller data event.
		 */
		public void ring(int line, String number, String name, String time) {
			AD101Callback target;
			synchronized (this) {
				callers.put(line, new String[] { number, name, time });
				target = callback;
			}
			if (target != null) {
				target.EVENTCALLBACKPROC(line, 9, 0);
			}
		}

		/**
		 * The line's event (170: missed, 187: picked up).
		 */
		public void signal(int line, int state) {
			AD101Callback target;
			synchronized (this) {
				target = callback;
			}
			if (target != null) {
				target.EVENTCALLBACKPROC(line, state, 0);
			}
		}
	}
}
