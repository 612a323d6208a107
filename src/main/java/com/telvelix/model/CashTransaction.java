/*
 * Cash transaction entry that reports its reason as a sale, whatever the stored transaction type,
 * while all of its fields and constructors come from the base class, which receives the given id,
 * transaction type and payment type text unchanged.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseCashTransaction;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CashTransaction extends BaseCashTransaction {
	
	private static final long serialVersionUID = 1L;

	public CashTransaction() {
	}

	public CashTransaction(String id) {
		super(id);
	}

	/**
	 * Constructor for required fields
	 */
	public CashTransaction(String id, String transactionType, String paymentTypeString) {

		super(id, transactionType, paymentTypeString);
	}

	@Override
	public String getTransactionReason() {
		
		// Fixed to the name of TransactionReason.SALES; no field is read.
		return TransactionReason.SALES.name();
	}

}
