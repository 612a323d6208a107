package com.telvelix.payment.common;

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

}
