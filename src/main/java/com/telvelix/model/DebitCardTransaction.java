/*
 * Debit card transaction entry that reports its reason as a sale, whatever its stored transaction
 * type, while storage and constructors come from the base class, which receives the given id,
 * transaction type and payment type text unchanged.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseDebitCardTransaction;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DebitCardTransaction extends BaseDebitCardTransaction {
	private static final long serialVersionUID = 1L;

	public DebitCardTransaction() {
	}

	public DebitCardTransaction(String id) {
		super(id);
	}

	/**
	 * Constructor for required fields
	 */
	public DebitCardTransaction(String id, String transactionType, String paymentTypeString) {

		super(id, transactionType, paymentTypeString);
	}

	@Override
	public String getTransactionReason() {

		// Fixed to the name of TransactionReason.SALES; no field is read.
		return TransactionReason.SALES.name();
	}
}
