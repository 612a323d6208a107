/*
 * Transaction entity that reports a fixed salary-advance-back reason and otherwise behaves as its
 * base class. JAXB binds it by field as a root element, and Jackson drops unknown JSON properties
 * instead of failing on them.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseSalaryAdvanceBackTransaction;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown=true)
public class SalaryAdvanceBackTransaction extends BaseSalaryAdvanceBackTransaction {

	private static final long serialVersionUID = 1L;

	public SalaryAdvanceBackTransaction() {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public SalaryAdvanceBackTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Constructor for required fields
	 */
	public SalaryAdvanceBackTransaction(
		java.lang.String id,
		java.lang.String transactionType,
		java.lang.String paymentTypeString) {

		// Passes the three required values to the base constructor in the same order.
		super(
			id,
			transactionType,
			paymentTypeString);
	}

	/**
	 * Returns the SALARY_ADVANCE_BACK constant's name for every instance.
	 */
	@Override
	public String getTransactionReason() {
		return TransactionReason.SALARY_ADVANCE_BACK.name();
	}

}
