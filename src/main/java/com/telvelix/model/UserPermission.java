/*
 * Declares the fixed set of named permissions a user type can grant; UserType tests for them with
 * contains, so a match depends on the equals this class inherits.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseUserPermission;

public class UserPermission extends BaseUserPermission {
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is built from its name alone through the name constructor, and that name is
	 * what toString shows.
	 */
	public static final UserPermission CREATE_TICKET = new UserPermission("Create New Ticket"); //$NON-NLS-1$
	public static final UserPermission EDIT_OTHER_USERS_TICKETS = new UserPermission("Edit Other Users Tickets"); //$NON-NLS-1$
	public static final UserPermission AUTHORIZE_TICKETS = new UserPermission("Authorize Tickets"); //$NON-NLS-1$
	public static final UserPermission TABLE_BOOKING = new UserPermission("Table Booking"); //$NON-NLS-1$
	public static final UserPermission OPEN_CLOSE_STORE = new UserPermission("Open Close Store"); //$NON-NLS-1$
	public static final UserPermission APPROVE_STAFF_BANK_CLOSING = new UserPermission("Approve Staff Bank Closing"); //$NON-NLS-1$
	public static final UserPermission PERFORM_MANAGER_TASK = new UserPermission("Perform Manager Task"); //$NON-NLS-1$
	public static final UserPermission PERFORM_ADMINISTRATIVE_TASK = new UserPermission("Perform Administrative Task"); //$NON-NLS-1$

	/** Every permission the program knows, in the order they are offered. */
	public static final UserPermission[] permissions = { CREATE_TICKET, EDIT_OTHER_USERS_TICKETS, AUTHORIZE_TICKETS, TABLE_BOOKING,
			OPEN_CLOSE_STORE, APPROVE_STAFF_BANK_CLOSING, PERFORM_MANAGER_TASK, PERFORM_ADMINISTRATIVE_TASK };

	public UserPermission() {
	}

	public UserPermission(String name) {
		super(name);
	}

	@Override
	public String toString() {
		// Shows a permission by getName(), so any list of permissions displays the names given to
		// the constants above.
		return getName();
	}
}
