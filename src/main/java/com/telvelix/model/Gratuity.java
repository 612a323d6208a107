package com.telvelix.model;

import com.telvelix.model.base.BaseGratuity;

public class Gratuity extends BaseGratuity implements TimedModel {
	private static final long serialVersionUID = 1L;

	public Gratuity() {
	}

	public Gratuity(String id) {
		super(id);
	}

	/** Whether the amount is worked out from the ticket (a rate) rather than entered. */
	private Boolean autoCalculated;

	public boolean isAutoCalculated() {
		return Boolean.TRUE.equals(autoCalculated);
	}

	public void setAutoCalculated(boolean autoCalculated) {
		this.autoCalculated = autoCalculated;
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
