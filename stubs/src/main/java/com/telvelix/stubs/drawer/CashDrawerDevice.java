package com.telvelix.stubs.drawer;

/**
 * Stand-in for the cash drawer and the customer (pole) display, devices this machine does not
 * have: it counts the drawer openings and keeps the last line sent to the display.
 */
public class CashDrawerDevice {
	private static int kickCount;
	private static String lastDrawer;
	private static String displayMessage;

	public static synchronized void kick(String drawer) {
		kickCount++;
		lastDrawer = drawer;
	}

	public static synchronized int getKickCount() {
		return kickCount;
	}

	public static synchronized String getLastDrawer() {
		return lastDrawer;
	}

	public static synchronized void showOnDisplay(String port, String message) {
		displayMessage = message;
	}

	public static synchronized String getDisplayMessage() {
		return displayMessage;
	}
}
