package com.telvelix.model;

/**
 * Kind of a cash drawer session: a terminal's drawer or a staff bank carried by one user; stored
 * by number.
 */
public enum DrawerType {
	/**
	 * The numbers are what is stored; keep them unchanged when adding types.
	 */
	DRAWER(0), STAFF_BANK(1);

	private final int typeNumber;

	private DrawerType(int typeNumber) {
		this.typeNumber = typeNumber;
	}

	public int getTypeNumber() {
		return typeNumber;
	}

	/**
	 * The type stored under the number; a drawer when none is stored.
	 */
	public static DrawerType fromInt(Integer typeNumber) {
		if (typeNumber != null) {
			for (DrawerType type : values()) {
				// The Integer unboxes for the comparison; an unknown number falls through to
				// DRAWER, like null.
				if (type.typeNumber == typeNumber) {
					return type;
				}
			}
		}
		return DRAWER;
	}
}
