/*
 * Advance transaction that reports the SALES_ADVANCE reason name from getTransactionReason
 * regardless of its fields. For XML it is a root element bound by field access, so JAXB reads and
 * writes fields rather than getter and setter pairs. When JSON is read, unknown properties are
 * skipped instead of causing a failure. The constructors only forward to the base class.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseAdvanceTransaction;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvanceTransaction extends BaseAdvanceTransaction {

	private static final long serialVersionUID = 1L;

	public AdvanceTransaction() {
		
	}

	/**
	 * Constructor for primary key
	 */
	public AdvanceTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Constructor for required fields
	 */
	public AdvanceTransaction(
			java.lang.String id,
			java.lang.String transactionType,
			java.lang.String paymentType) {

		super(
				id,
				transactionType,
				paymentType);
	}
	
	@Override
	public String getTransactionReason() {
		return TransactionReason.SALES_ADVANCE.name();
	}
	
}
