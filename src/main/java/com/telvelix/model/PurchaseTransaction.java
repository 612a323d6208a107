package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BasePurchaseTransaction;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With FIELD access, XML binding maps fields rather than getters; unknown JSON properties are
 * skipped when reading.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchaseTransaction extends BasePurchaseTransaction {
	
	/**
	 * The constructors only pass their arguments on to the base class.
	 */
	private static final long serialVersionUID = 1L;

	public PurchaseTransaction() {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public PurchaseTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Constructor for required fields
	 */
	public PurchaseTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {

		super(id, transactionType, paymentTypeString);
	}

	/** The order an amount carried over to a back order came from. */
	public void putOriginPurchaseOrderId(String purchaseOrderId) {
		addProperty("origin_purchase_order_id", purchaseOrderId); //$NON-NLS-1$
	}
}
