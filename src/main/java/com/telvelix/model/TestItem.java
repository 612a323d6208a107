package com.telvelix.model;

import com.telvelix.model.base.BaseTestItem;

/**
 * One test of a lab investigation; its result is entered per ticket item.
 */
public class TestItem extends BaseTestItem implements TimedModel {
	private static final long serialVersionUID = 1L;
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public TestItem() {
	}

	public TestItem(String id) {
		super(id);
	}

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	/**
	 * Whether the item is printed on a three-column report; shown unless turned off.
	 */
	public boolean isShowTestItem() {
		return getShowTestItem() == null || getShowTestItem();
	}
}
