package com.pelbeno.orocust.callerid;

import com.pelbeno.orocust.callerid.ad101.AD101Device;

/**
 * The caller-ID devices the customer screens listen to.
 */
public class CallerIdDeviceFactory {

	/**
	 * The AD101 device's library (the stand-in on this machine, see AD101Device).
	 */
	public static AD101Device getAD101Device() {
		// Returns the one shared instance, so every caller gets the same device.
		return AD101Device.INSTANCE;
	}
}
