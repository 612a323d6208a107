package com.telvelix.model;

import com.telvelix.model.base.BaseShopFloorTemplate;

public class ShopFloorTemplate extends BaseShopFloorTemplate {
	private static final long serialVersionUID = 1L;

	public ShopFloorTemplate() {
	}

	public ShopFloorTemplate(String id) {
		super(id);
	}
}
