package com.pelbeno.medlogics;

/**
 * The departments (modules) a store can enable. A standalone module is one a terminal can be set
 * to work in; the others are add-ons to the standalone ones.
 */
public enum Module {
	/**
	 * values() lists the modules in this declaration order.
	 */
	FRONT_DESK("Front desk", true), //$NON-NLS-1$
	DIAGNOSTICS_LAB("Diagnostics lab", true), //$NON-NLS-1$
	OPD("OPD", true), //$NON-NLS-1$
	IPD("IPD", true), //$NON-NLS-1$
	PHARMACY("Pharmacy", true), //$NON-NLS-1$
	CHAMBER_SERVICE("Chamber service", true), //$NON-NLS-1$
	INVENTORY("Inventory", false), //$NON-NLS-1$
	REFERRAL("Referral", false); //$NON-NLS-1$

	private final String displayName;
	private final boolean standalone;

	Module(String displayName, boolean standalone) {
		this.displayName = displayName;
		this.standalone = standalone;
	}

	public boolean isStandalone() {
		return standalone;
	}

	@Override
	public String toString() {
		// Gives the display name, e.g. "Front desk", while name() still gives FRONT_DESK.
		return displayName;
	}
}
