package com.telvelix.model;

/**
 * The kinds of account journal entries the action log keeps (stored by value).
 */
public enum AccountHistoryType {
	/**
	 * The value is kept apart from the constant name, so the constant can be renamed without
	 * changing stored entries.
	 */
	RECEIVE_PURCHASE_ORDER("RECEIVE_PURCHASE_ORDER"); //$NON-NLS-1$

	private final String value;

	AccountHistoryType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
