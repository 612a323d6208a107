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

	public String getProperty(String key) {
		return getProperties() == null ? null : getProperties().get(key);
	}

	public void addProperty(String key, String value) {
		if (getProperties() == null) {
			setProperties(new java.util.HashMap<String, String>());
		}
		getProperties().put(key, value);
	}

	public void removeProperty(String key) {
		if (getProperties() != null) {
			getProperties().remove(key);
		}
	}
}
