package com.telvelix.model;

import com.telvelix.model.base.BaseShopTable;

public class ShopTable extends BaseShopTable implements TimedModel {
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
	 * As lists show it: its number, then its name.
	 */
	@Override
	public String toString() {
		return getName() == null ? String.valueOf(getId()) : getId() + " " + getName(); //$NON-NLS-1$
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

	private transient boolean updateSyncTime;
	private transient boolean updateLastUpdateTime = true;

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}
}
