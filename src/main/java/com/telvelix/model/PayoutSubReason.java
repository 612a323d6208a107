/*
 * Payout sub-reason entity that prints as its reason text. Like Notes, it implements TimedModel
 * with two per-instance flags that control whether the last-update time and the sync time are
 * refreshed.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BasePayoutSubReason;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayoutSubReason extends BasePayoutSubReason implements TimedModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Refreshing the last-update time starts on and refreshing the sync time starts off; each flag
	 * stays as set until its setter is called again.
	 */
	private boolean updateLastUpdateTime = true;

	private boolean updateSyncTime = false;

	public PayoutSubReason() {
	}

	public PayoutSubReason(String id) {
		super(id);
	}

	@Override
	public String toString() {
		// Uses the reason text as the display string.
		return getReason();
	}

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		updateLastUpdateTime = shouldUpdateUpdateTime;
	}

}
