package com.telvelix.model;

/**
 * The status of a banquet (an event booked in Salesforce) as the banquet sync stores it on the
 * event's ticket; the events view filters by its display text.
 */
public enum BanquetStatus {
	TENTATIVE("Tentative"), //$NON-NLS-1$
	DEFINITE("Definite"), //$NON-NLS-1$
	CANCELLED("Cancelled"), //$NON-NLS-1$
	CLOSED("Closed"); //$NON-NLS-1$

	private final String displayText;

	BanquetStatus(String displayText) {
		this.displayText = displayText;
	}

	public String getDisplayText() {
		return displayText;
	}

	@Override
	public String toString() {
		// Returns the display text, so views and string filters see "Tentative" rather than
		// "TENTATIVE".
		return displayText;
	}
}
