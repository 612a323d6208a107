package com.telvelix.model;

import com.telvelix.model.base.BaseGiftCard;

public class GiftCard extends BaseGiftCard implements TimedModel {
	private static final long serialVersionUID = 1L;

	private transient boolean updateSyncTime;
	private transient boolean updateLastUpdateTime = true;

	public GiftCard() {
	}

	public GiftCard(String id) {
		super(id);
	}

	public boolean isActive() {
		return getActive() != null && getActive();
	}

	public boolean isDisable() {
		return getDisable() != null && getDisable();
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
}
