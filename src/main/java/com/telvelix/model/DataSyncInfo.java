package com.telvelix.model;

import java.util.Date;

/**
 * One entity's sync state sent to and read from the cloud server: the entity name (ref), the
 * last update time known here, and how many rows the server holds that are newer.
 */
public class DataSyncInfo {
	private String ref;
	private Date lastUpdateTime;
	private long rowCount;

	public DataSyncInfo() {
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public long getRowCount() {
		return rowCount;
	}

	public void setRowCount(long rowCount) {
		this.rowCount = rowCount;
	}
}
