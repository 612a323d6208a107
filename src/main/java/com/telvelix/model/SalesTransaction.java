/*
 * Transaction type whose fields and behaviour all come from BaseSalesTransaction; the annotations
 * make JAXB treat it as a root element mapped through its fields, and make Jackson skip unknown
 * JSON properties instead of failing.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseSalesTransaction;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SalesTransaction extends BaseSalesTransaction {
	
	private static final long serialVersionUID = 1L;

	public SalesTransaction() {
		super();
	}

	
	public SalesTransaction(java.lang.String id) {
		super(id);
	}

	
	/**
	 * Passes the id, transaction type and payment type text straight to the base constructor.
	 */
	public SalesTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {

		super(id, transactionType, paymentTypeString);
	}

}
