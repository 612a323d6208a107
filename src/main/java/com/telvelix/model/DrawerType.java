package com.telvelix.model;

/**
 * Kind of a cash drawer session, stored as its number: the terminal's drawer or a staff bank
 * (cash a server keeps).
 */
public enum DrawerType {
	DRAWER(0), STAFF_BANK(1);

	private final int typeNumber;

	DrawerType(int typeNumber) {
		this.typeNumber = typeNumber;
	}

	public int getTypeNumber() {
		return typeNumber;
	}

	/**
	 * The kind of the stored number; a drawer for an unknown or missing number.
	 */
	public static DrawerType fromInt(Integer typeNumber) {
		for (DrawerType type : values()) {
			if (typeNumber != null && type.typeNumber == typeNumber) {
				return type;
			}
		}
		return DRAWER;
	}
}
