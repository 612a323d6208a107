/*
 * Notification channels, each with a display label that is read through getDisplayString, since
 * toString still returns the constant name.
 */
package com.telvelix.model;

public enum NotificationType {

	EMAIL("Email"), //$NON-NLS-1$
    SMS("SMS");   //$NON-NLS-1$
	
	private String displayString;
	
	private NotificationType(String displayString) {
		this.displayString = displayString;
	}
	
	public String getDisplayString() {
		return displayString;
	}
}
