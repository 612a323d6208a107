package com.telvelix.model;

import com.telvelix.model.base.BaseShopTableStatus;

public class ShopTableStatus extends BaseShopTableStatus {
	private static final long serialVersionUID = 1L;

	public ShopTableStatus() {
	}

	public ShopTableStatus(Integer id) {
		super(id);
	}

	public TableStatus getTableStatus() {
		return TableStatus.get(getTableStatusNum());
	}

	public void setTableStatus(TableStatus tableStatus) {
		setTableStatusNum(tableStatus == null ? null : tableStatus.getId());
	}
}
