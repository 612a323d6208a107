package com.telvelix.config;

import com.telvelix.swing.PosUIManager;

/**
 * Settings of this terminal's screens, kept in the program's configuration file (AppConfig).
 */
public class TerminalConfig {
	private static final String TOUCH_SCREEN_BUTTON_HEIGHT = "touch_screen_button_height"; //$NON-NLS-1$

	/**
	 * The height of the touch screen's action buttons, in pixels; by default 45, scaled as the
	 * screens are.
	 */
	public static int getTouchScreenButtonHeight() {
		// Only the default is scaled. A stored value is used as given, and a non-number falls back
		// to the scaled 45.
		return AppConfig.getInt(TOUCH_SCREEN_BUTTON_HEIGHT, PosUIManager.getSize(45));
	}

	/**
	 * The update server a plugin asks for its updates (setting {@code <plugin>_update_server_url});
	 * null unless set, when the plugin uses its own.
	 */
	public static String getPluginUpdateServerURL(String plugin) {
		// The key is built from the plugin name: plugin "kds" reads "kds_update_server_url".
		return AppConfig.getString(plugin + "_update_server_url", null); //$NON-NLS-1$
	}

	/** The size of the order screen's item buttons, in pixels; by default 100 by 100. */
	public static int getMenuItemButtonWidth() {
		return AppConfig.getInt("menu_item_button_width", 100); //$NON-NLS-1$
	}

	public static int getMenuItemButtonHeight() {
		return AppConfig.getInt("menu_item_button_height", 100); //$NON-NLS-1$
	}

	/** Whether this terminal has a customer (pole) display to greet new orders on. */
	public static boolean isActiveCustomerDisplay() {
		return AppConfig.getBoolean("customer_display.active", false); //$NON-NLS-1$
	}

	/** Whether this terminal asks the update server for a newer version at start (about dialog). */
	public static boolean isCheckUpdateOnStartUp() {
		return AppConfig.getBoolean("check_update_on_startup", false); //$NON-NLS-1$
	}

	public static void setCheckUpdateOnStartUp(boolean check) {
		AppConfig.put("check_update_on_startup", check); //$NON-NLS-1$
	}

	/** Whether the version check offers to configure the database. */
	public static boolean isShowDbConfigureButton() {
		return AppConfig.getBoolean("show_db_configure_button", true); //$NON-NLS-1$
	}

	/** The port of the customer display. */
	public static String getCustomerDisplayPort() {
		// COM1 is used when no port is set.
		return AppConfig.getString("customer_display.port", "COM1"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** This terminal's number, as it was registered in the database; -1 before that. */
	public static int getTerminalId() {
		com.telvelix.model.Terminal terminal = com.telvelix.model.util.DataProvider.get().getCurrentTerminal();
		// -1 when there is no current terminal or it has no id yet.
		return terminal == null || terminal.getId() == null ? -1 : terminal.getId();
	}

	/** Whether this terminal runs as a self-service kiosk (setting "kiosk_mode"). */
	public static boolean isKioskMode() {
		return AppConfig.getBoolean("kiosk_mode", false); //$NON-NLS-1$
	}
}
