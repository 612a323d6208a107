package com.telvelix.model;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.model.base.BaseCustomPaymentTransaction;

public class CustomPaymentTransaction extends BaseCustomPaymentTransaction {
	private static final long serialVersionUID = 1L;

	public CustomPaymentTransaction() {
	}

	public CustomPaymentTransaction(String id) {
		super(id);
	}

	public CustomPaymentTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}

	/** A custom payment (cheque, transfer...) counts once the back office confirms it was received. */
	public boolean isConfirmPayment() {
		// Boolean.parseBoolean reads only "true" (any case) as true, so a missing property counts
		// as not confirmed.
		return Boolean.parseBoolean(getProperty("confirm_payment")); //$NON-NLS-1$
	}

	public void putConfirmPayment(boolean confirmPayment) {
		addProperty("confirm_payment", String.valueOf(confirmPayment)); //$NON-NLS-1$
	}

	/** The number of what was paid for: the entity (e.g. an order or an invoice), else the ticket. */
	public String getTransactionEntityNo() {
		return StringUtils.isNotBlank(getEntityId()) ? getEntityId() : getTicketId();
	}

	public String getTransactionTimeWithoutSec() {
		// A 12-hour clock with an AM/PM marker, in the default locale and time zone; e.g. 14:05
		// prints as "02:05 PM".
		return getTransactionTime() == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd hh:mm a").format(getTransactionTime()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The payment's name and the reference the payer gave. */
	public String getCustomPaymentRefDisplay() {
		// defaultString turns a null name into "", so the result never reads "null".
		String name = StringUtils.defaultString(getCustomPaymentName());
		if (StringUtils.isBlank(getCustomPaymentRef())) {
			return name;
		}
		return name + ": " + getCustomPaymentRef(); //$NON-NLS-1$
	}
}
