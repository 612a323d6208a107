package com.telvelix.model;

/**
 * What an accounts action recorded in the action history was; its value is the action's name.
 */
public enum AccountHistoryType {
	RECEIVE_PURCHASE_ORDER("Receive purchase order"); //$NON-NLS-1$

	private final String value;

	AccountHistoryType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
