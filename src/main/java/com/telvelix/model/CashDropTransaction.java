/*
 * Cash-drop entry that reports its reason as cash drop whatever its stored transaction type,
 * leaving all storage and the constructors to the base class, which they call directly with the
 * given id, transaction type and payment type text.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseCashDropTransaction;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CashDropTransaction extends BaseCashDropTransaction {
	private static final long serialVersionUID = 1L;

	public CashDropTransaction() {
	}

	public CashDropTransaction(String id) {
		super(id);
	}

	/**
	 * Constructor for required fields
	 */
	public CashDropTransaction(String id, String transactionType, String paymentTypeString) {

		super(id, transactionType, paymentTypeString);
	}

	@Override
	public String getTransactionReason() {
		// Fixed to the name of TransactionReason.CASH_DROP; no field is read.
		return TransactionReason.CASH_DROP.name();
	}
}
