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

	/**
	 * The number the table is known by (its id).
	 */
	public Integer getTableNumber() {
		return getId();
	}

	/**
	 * The table's status; null while it has none.
	 */
	public TableStatus getTableStatus() {
		return getShopTableStatus() == null ? null : getShopTableStatus().getTableStatus();
	}

	/**
	 * Sets the status on the table's status row (made for a stored table, with the table's id).
	 */
	public void setTableStatus(TableStatus tableStatus) {
		if (getShopTableStatus() == null) {
			setShopTableStatus(new ShopTableStatus(getId()));
		}
		getShopTableStatus().setTableStatus(tableStatus);
	}

}
