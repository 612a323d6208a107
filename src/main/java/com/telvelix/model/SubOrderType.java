/*
 * Dine-in or takeaway order kinds, each with a stored name and a label.
 */
package com.telvelix.model;

public enum SubOrderType {
	
	FOR_HERE("FOR_HERE", "For Here"),
	TO_GO("TO_GO", "To Go");

	private String name;
	private String displayString;

	private SubOrderType(String name, String displayString) {
		this.name = name;
		this.displayString = displayString;
	}

	public String getName() {
		return name;
	}

	public String getDisplayString() {
		return displayString;
	}
	
	/**
	 * Case-sensitive match on the stored name; unknown or null input returns null.
	 */
	public static SubOrderType fromName(String name) {
		for(SubOrderType t : values()) {
			if(t.getName().equals(name))
				return t;
		}
		
		return null;
	}
}
