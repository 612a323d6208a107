package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the DATA_UPDATE_INFO table: when the tickets
 * were last changed, for the screens that poll for changes.
 */
public abstract class BaseDataUpdateInfo implements Serializable {

	public static String REF = "DataUpdateInfo"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$

	/**
	 * Neither equals nor hashCode is overridden, so two instances with the same id stay distinct
	 * in sets and maps.
	 */
	private String id;
	private java.util.Date lastUpdateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
