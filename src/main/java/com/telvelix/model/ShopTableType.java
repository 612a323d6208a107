/*
 * Shop table type model that carries the two TimedModel flags as plain per-instance fields and
 * renders as its inherited name.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseShopTableType;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ShopTableType extends BaseShopTableType implements TimedModel {
	private static final long serialVersionUID = 1L;
	/**
	 * This starts true and the sync flag starts false, so a new instance has only the last-update
	 * flag set until a caller changes either one.
	 */
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;
	
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		updateSyncTime = shouldUpdateSyncTime;
	}

	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	public ShopTableType() {
	}

	/**
	 * Constructor for primary key
	 */
	public ShopTableType(String id) {
		super(id);
	}

	public String toString() {
		return getName();
	}
}
