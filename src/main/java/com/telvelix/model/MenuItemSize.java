/*
 * A menu item size entity that adds to its base class only the two TimedModel flags, held per
 * instance in transient fields.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItemSize;

public class MenuItemSize extends BaseMenuItemSize implements TimedModel {
	private static final long serialVersionUID = 1L;

	private transient boolean updateSyncTime;
	/**
	 * Starts true on each new instance, while updateSyncTime starts false.
	 */
	private transient boolean updateLastUpdateTime = true;

	public MenuItemSize() {
	}

	public MenuItemSize(String id) {
		super(id);
	}

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean updateSyncTime) {
		this.updateSyncTime = updateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean updateLastUpdateTime) {
		this.updateLastUpdateTime = updateLastUpdateTime;
	}
}
