package com.telvelix.model;

import com.telvelix.Messages;

/**
 * How a terminal keeps its cash: in a cash drawer or in the staff banks its users carry; stored
 * by number.
 */
public enum CashDrawerType {
	/**
	 * The numbers are what is stored. Keep them as they are when adding or reordering constants.
	 */
	CASH_DRAWER(0, "CashDrawerType.0"), STAFF_BANK(1, "CashDrawerType.1"); //$NON-NLS-1$ //$NON-NLS-2$

	private final int typeNumber;
	private final String messageKey;

	private CashDrawerType(int typeNumber, String messageKey) {
		this.typeNumber = typeNumber;
		this.messageKey = messageKey;
	}

	public int getTypeNumber() {
		return typeNumber;
	}

	public String getDisplayString() {
		return Messages.getString(messageKey);
	}

	/** The type stored under the number; a cash drawer when the number is unknown. */
	public static CashDrawerType getCashDrawerType(int typeNumber) {
		for (CashDrawerType type : values()) {
			if (type.typeNumber == typeNumber) {
				return type;
			}
		}
		// Unknown numbers fall back to a cash drawer rather than failing.
		return CASH_DRAWER;
	}
}
