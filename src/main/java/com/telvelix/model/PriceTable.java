package com.telvelix.model;

import com.telvelix.model.base.BasePriceTable;

public class PriceTable extends BasePriceTable {
	private static final long serialVersionUID = 1L;

	public PriceTable() {
	}

	public PriceTable(String id) {
		super(id);
	}
}
