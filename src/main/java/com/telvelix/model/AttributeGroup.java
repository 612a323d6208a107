/*
 * An attribute group entity that adds the two TimedModel flags to its base record; the flags live
 * only in this object.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseAttributeGroup;

public class AttributeGroup extends BaseAttributeGroup implements TimedModel {
	private static final long serialVersionUID = 1L;

	public AttributeGroup() {
	}

	public AttributeGroup(String id) {
		super(id);
	}

	private transient boolean updateSyncTime;
	/**
	 * Transient, so serialization does not keep it; a newly constructed group starts with it true
	 * and the sync flag false.
	 */
	private transient boolean updateLastUpdateTime = true;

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
