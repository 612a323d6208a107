/*
 * Chooses which transaction date a filter uses, pairing a PosTransaction property name with a
 * label; toString returns the label, so UI controls show the label.
 */
package com.telvelix.model;

public enum DateTypeOption {
	CREATE_DATE(PosTransaction.PROP_TRANSACTION_TIME, "Create date"),
	EVENT_DATE(PosTransaction.PROP_EVENT_TIME, "Event date");
	
	private String propString;
	private String displayString;
	
	private DateTypeOption(String propString, String displayString) {
		this.propString = propString;
		this.displayString = displayString;
	}
	
	@Override
	public String toString() {
		return getDisplayString();
	}
	
	public String getDisplayString() {
		return displayString;
	}
	
	public String getPropString() {
		return propString;
	}
}
