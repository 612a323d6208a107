package com.telvelix.util;

import com.telvelix.model.CashDrawer;
import com.telvelix.model.Terminal;
import com.telvelix.model.util.DataProvider;
import com.telvelix.stubs.drawer.CashDrawerDevice;

/**
 * Opens the cash drawer of this terminal and writes to the customer display (devices, reached
 * through the stand-in in stubs/).
 */
public class DrawerUtil {

	/**
	 * Opens this terminal's drawer, where the terminal has one.
	 */
	public static void kickDrawer() {
		Terminal terminal = DataProvider.get().getCurrentTerminal();
		// Boolean.TRUE.equals treats a terminal whose hasCashDrawer flag is null as having no
		// drawer, so such a terminal never kicks.
		if (terminal == null || !Boolean.TRUE.equals(terminal.isHasCashDrawer())) {
			return;
		}
		CashDrawerDevice.kick(String.valueOf(terminal.getId()));
	}

	/**
	 * Opens the given drawer (the one assigned at this terminal).
	 */
	public static void kickDrawer(CashDrawer drawer) {
		// With no drawer given, this falls back to the terminal's own drawer, which still requires
		// the terminal to have one.
		if (drawer == null) {
			kickDrawer();
			return;
		}
		CashDrawerDevice.kick(drawer.getId());
	}

	public static void setCustomerDisplayMessage(String port, String message) {
		CashDrawerDevice.showOnDisplay(port, message);
	}
}
