package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of GiftCertificateTransaction: those of every transaction (PosTransaction), stored as kind GIFT_CERTIFICATE.
 */
public abstract class BaseGiftCertificateTransaction extends PosTransaction {

	/**
	 * This class adds no fields. All three constructors pass their arguments straight to
	 * PosTransaction.
	 */
	public static String REF = "GiftCertificateTransaction"; //$NON-NLS-1$

	public BaseGiftCertificateTransaction() {
	}

	public BaseGiftCertificateTransaction(java.lang.String id) {
		super(id);
	}

	public BaseGiftCertificateTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
