/*
 * Transaction entity that reports a fixed salary-advance reason and otherwise behaves as its base
 * class. JAXB binds it by field as a root element, and Jackson drops unknown JSON properties
 * instead of failing on them.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseSalaryAdvanceTransaction;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown=true)
public class SalaryAdvanceTransaction extends BaseSalaryAdvanceTransaction {

	private static final long serialVersionUID = 1L;

	public SalaryAdvanceTransaction() {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public SalaryAdvanceTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Constructor for required fields
	 */
	public SalaryAdvanceTransaction(
		java.lang.String id,
		java.lang.String transactionType,
		java.lang.String paymentTypeString) {

		super(
			id,
			transactionType,
			paymentTypeString);
	}

	/**
	 * Returns the SALARY_ADVANCE constant's name for every instance, whatever fields are set.
	 */
	@Override
	public String getTransactionReason() {
		return TransactionReason.SALARY_ADVANCE.name();
	}

}
