package com.telvelix.model;

import com.telvelix.model.base.BaseShopFloor;

public class ShopFloor extends BaseShopFloor {
	private static final long serialVersionUID = 1L;

	public ShopFloor() {
	}

	/**
	 * Constructor for primary key
	 */
	public ShopFloor(java.lang.String id) {
		super(id);
	}

}
