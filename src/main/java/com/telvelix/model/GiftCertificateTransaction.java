/*
 * Gift certificate transaction entity, bound to XML field by field, that ignores unknown JSON
 * properties. Its constructors defer to BaseGiftCertificateTransaction, and its reason is fixed by
 * type.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseGiftCertificateTransaction;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftCertificateTransaction extends BaseGiftCertificateTransaction {
	private static final long serialVersionUID = 1L;

	public GiftCertificateTransaction() {
	}

	public GiftCertificateTransaction(String id) {
		super(id);
	}

	public GiftCertificateTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}

	@Override
	public String getTransactionReason() {
		// Gift certificate transactions count as sales, so every instance reports the SALES reason
		// name.
		return TransactionReason.SALES.name();
	}
}
