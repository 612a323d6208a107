package com.telvelix.model;

import com.telvelix.model.base.BaseDiscount;

public class Discount extends BaseDiscount {
	private static final long serialVersionUID = 1L;

	public Discount() {
	}

	public Discount(String id) {
		super(id);
	}
}
