package com.telvelix.model;

import com.telvelix.model.base.BasePriceTableItem;

public class PriceTableItem extends BasePriceTableItem {
	private static final long serialVersionUID = 1L;

	public PriceTableItem() {
	}

	public PriceTableItem(String id) {
		super(id);
	}
}
