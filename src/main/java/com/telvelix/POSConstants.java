package com.telvelix;

/**
 * Texts the program shows, from the message bundle.
 */
public class POSConstants {
	public static final String NO_TICKET_WITH_ID = Messages.getString("NO_TICKET_WITH_ID"); //$NON-NLS-1$
	public static final String FOUND = Messages.getString("FOUND"); //$NON-NLS-1$
}
