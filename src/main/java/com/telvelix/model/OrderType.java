package com.telvelix.model;

import com.telvelix.model.base.BaseOrderType;

public class OrderType extends BaseOrderType {
	private static final long serialVersionUID = 1L;

	public OrderType() {
	}

	/**
	 * Constructor for primary key
	 */
	public OrderType(java.lang.String id) {
		super(id);
	}


	/** The credit book types a member may pay orders of this type with. */
	private java.util.List<CreditBookType> creditBookTypes;

	public java.util.List<CreditBookType> getCreditBookTypes() {
		return creditBookTypes;
	}

	public void setCreditBookTypes(java.util.List<CreditBookType> creditBookTypes) {
		this.creditBookTypes = creditBookTypes;
	}
}
