/*
 * Notes entity that implements TimedModel by carrying two per-instance flags. The flags say
 * whether the last-update time and the sync time should be refreshed, and TimedModel exposes them
 * through plain getters and setters.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseNotes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class Notes extends BaseNotes implements TimedModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Refreshing the last-update time is on by default, and refreshing the sync time is off.
	 */
	private boolean updateLastUpdateTime = true;

	/**
	 * Neither flag resets on its own; each keeps its value until its setter is called again.
	 */
	private boolean updateSyncTime = false;

	public Notes() {
	}

	public Notes(String id) {
		super(id);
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
