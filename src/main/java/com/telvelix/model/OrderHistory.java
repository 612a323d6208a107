package com.telvelix.model;

import com.telvelix.model.base.BaseOrderHistory;

public class OrderHistory extends BaseOrderHistory {
	private static final long serialVersionUID = 1L;

	public OrderHistory() {
	}

	/**
	 * Constructor for primary key
	 */
	public OrderHistory(java.lang.String id) {
		super(id);
	}

}
