/*
 * Reads a terminal's kitchen display settings from its properties by key. Each has a fallback for
 * when the property is absent or, for the page size, is not a whole number.
 */
package com.telvelix.config;

import com.telvelix.model.Terminal;

/**
 * The kitchen display settings a terminal keeps among its properties.
 */
public class TerminalProperties {
	public static final String KDS_TICKETS_PER_PAGE = "kds.tickets_per_page"; //$NON-NLS-1$
	public static final String KDS_SHOW_OLDEST_TICKET_FIRST = "kds.show_oldest_ticket_first"; //$NON-NLS-1$
	public static final String KDS_AUTO_REFRESH = "kds.auto_refresh"; //$NON-NLS-1$

	/**
	 * Gives 8 both when the property is absent and when it does not parse, so a value such as
	 * "12a" also gives 8.
	 */
	public static int getKDSTicketsPerPage(Terminal terminal) {
		try {
			return Integer.parseInt(terminal.getProperty(KDS_TICKETS_PER_PAGE, "8")); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			return 8;
		}
	}

	public static boolean isKDSShowOldestTicketFirst(Terminal terminal) {
		return Boolean.parseBoolean(terminal.getProperty(KDS_SHOW_OLDEST_TICKET_FIRST, "true")); //$NON-NLS-1$
	}

	public static boolean isKDSAutoRefresh(Terminal terminal) {
		// Boolean.parseBoolean is false for anything but "true" in any case, null included, so
		// auto refresh stays off until it is set.
		return Boolean.parseBoolean(terminal.getProperty(KDS_AUTO_REFRESH));
	}
}
