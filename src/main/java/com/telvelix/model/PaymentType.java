package com.telvelix.model;

/**
 * How a payment is made; stored by name as a transaction's payment type.
 */
public enum PaymentType {
	CASH("Cash"), //$NON-NLS-1$
	CARD("Card"), //$NON-NLS-1$
	CREDIT_CARD("Credit card"), //$NON-NLS-1$
	DEBIT_CARD("Debit card"), //$NON-NLS-1$
	GIFT_CERTIFICATE("Gift certificate"), //$NON-NLS-1$
	CUSTOM_PAYMENT("Custom payment"), //$NON-NLS-1$
	BANK_ACCOUNT("Bank account"), //$NON-NLS-1$
	MEMBER_ACCOUNT("Member account"), //$NON-NLS-1$
	CREDIT_BOOK("Credit book"), //$NON-NLS-1$
	PROMOTION("Promotion"), //$NON-NLS-1$
	ADVANCE_ADJUSTMENT("Advance adjustment"), //$NON-NLS-1$
	ONE_TIME("One time"), //$NON-NLS-1$
	CARRY_OVER("Carry over"), //$NON-NLS-1$
	CARRY_OUT("Carry out"); //$NON-NLS-1$

	private final String displayString;

	PaymentType(String displayString) {
		this.displayString = displayString;
	}

	public boolean isCreditCard() {
		return this == CREDIT_CARD || this == CARD;
	}

	public String getDisplayString() {
		return displayString;
	}

	@Override
	public String toString() {
		return displayString;
	}
}
