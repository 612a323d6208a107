/*
 * Lists the consent document kinds, each with a display label and a flag for whether it is shown
 * in lists; only discharge certificate is hidden.
 */
package com.telvelix.model;

public enum ConsentType {
	BIRTH_CERTIFICATE("Birth Certificate",true),
	DEATH_CERTIFICATE("Death Certificate",true),
	OT_CONSENT("OT Consent",true),
	DISCHARGE_CERTIFICATE("Discharge Certificate",false);
	
	private final String displayName;
	private boolean showInList;
	
	private ConsentType(String name,boolean showInList) {
		this.displayName = name;
		this.showInList = showInList; 
	}
	
	public String getNameDisplay() {
		return displayName;
	}
	
	public boolean isShowInList() {
		return showInList;
	}
}
