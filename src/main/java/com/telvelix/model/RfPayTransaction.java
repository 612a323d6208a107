/*
 * Transaction entity whose single addition to its base class is a fixed transaction reason. The
 * annotations let JAXB bind it as a root element by field and let Jackson skip JSON properties it
 * does not recognise.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseRfPayTransaction;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown=true)
public class RfPayTransaction extends BaseRfPayTransaction {

	private static final long serialVersionUID = 1L;

	public RfPayTransaction() {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public RfPayTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Constructor for required fields
	 */
	public RfPayTransaction(
		java.lang.String id,
		java.lang.String transactionType,
		java.lang.String paymentTypeString) {

		super(
			id,
			transactionType,
			paymentTypeString);
	}

	/**
	 * Returns the RF_PAY constant's name for every instance, whatever fields are set.
	 */
	@Override
	public String getTransactionReason() {
		return TransactionReason.RF_PAY.name();
	}

}
