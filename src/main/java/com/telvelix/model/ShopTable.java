package com.telvelix.model;

import com.telvelix.model.base.BaseShopTable;

public class ShopTable extends BaseShopTable {
	private static final long serialVersionUID = 1L;

	public ShopTable() {
	}

	/**
	 * Constructor for primary key
	 */
	public ShopTable(java.lang.Integer id) {
		super(id);
	}

}
