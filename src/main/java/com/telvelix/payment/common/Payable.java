package com.telvelix.payment.common;

import com.telvelix.model.Project;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;

public interface Payable {
	String getEntityId();
	double getSubTotal();
	Double getDueValue();
	void setDueValue(double payableAmount);
	PosTransaction createTransaction();	

	/**
	 * Without an override a payable has no customer id and ignores setting one.
	 */
	public default String getCustomerId() {
		return null;
	}

	public default void setCustomerId(String customerId) {
	}

	/**
	 * A payment of the payable made with the given payment type.
	 */
	public default PosTransaction createTransaction(PaymentType paymentType) {
		PosTransaction transaction = createTransaction();
		transaction.setPaymentType(paymentType);
		return transaction;
	}

	/**
	 * The project the payable is booked to; none by default.
	 */
	public default Project getProject() {
		return null;
	}
}
