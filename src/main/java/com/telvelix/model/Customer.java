package com.telvelix.model;

import com.telvelix.model.base.BaseCustomer;

public class Customer extends BaseCustomer {
	private static final long serialVersionUID = 1L;

	public Customer() {
	}

	public Customer(String id) {
		super(id);
	}
}
