package com.telvelix.model;

import com.telvelix.model.base.BasePosTransaction;
import com.telvelix.model.util.DataProvider;

/**
 * A money transaction; each kind of transaction is a subclass, stored in the same table.
 */
public class PosTransaction extends BasePosTransaction {
	private static final long serialVersionUID = 1L;

	public PosTransaction() {
	}

	public PosTransaction(String id) {
		super(id);
	}

	public PosTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}

	/**
	 * The payment type the stored name stands for; null without one.
	 */
	public PaymentType getPaymentType() {
		return getPaymentTypeString() == null ? null : PaymentType.valueOf(getPaymentTypeString());
	}

	public void setPaymentType(PaymentType paymentType) {
		setPaymentTypeString(paymentType == null ? null : paymentType.name());
	}

	/**
	 * The name of the customer the transaction is for; null without one.
	 */
	public String getCustomerName() {
		Customer customer = DataProvider.get().getCustomer(getCustomerId());
		return customer == null ? null : customer.getName();
	}

	/**
	 * The name of the customer (doctor, referrer) the money was paid to; null without one.
	 */
	public String getRecepientCustomerName() {
		Customer customer = getRecepientId() == null ? null : DataProvider.get().getCustomer(getRecepientId());
		return customer == null ? null : customer.getName();
	}
}
