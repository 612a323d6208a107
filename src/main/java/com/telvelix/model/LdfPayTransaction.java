/*
 * LdfPay transaction entity, bound to XML field by field, that ignores unknown JSON properties.
 * Its constructors pass their arguments to BaseLdfPayTransaction unchanged.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseLdfPayTransaction;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LdfPayTransaction extends BaseLdfPayTransaction {

	private static final long serialVersionUID = 1L;

	public LdfPayTransaction() {
	}

	public LdfPayTransaction(String id) {
		super(id);
	}

	public LdfPayTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}

	@Override
	public String getTransactionReason() {
		// The reason is fixed by type rather than by stored data, so every instance reports the
		// LDF_PAY reason name.
		return TransactionReason.LDF_PAY.name();
	}

}
