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

}
