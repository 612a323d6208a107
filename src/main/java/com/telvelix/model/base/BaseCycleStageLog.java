/*
 * Holds one stage entry: the stage name, notes, creation date, update and sync times and a
 * deletion flag, with identity based on the id. hashCode is cached and reset by setId. equals
 * compares ids and falls back to object identity when either id is null. compareTo orders by hash,
 * highest first.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * One step a cycle plan or protocol phase went through, and when.
 */
public abstract class BaseCycleStageLog implements Comparable, Serializable {

	public static String REF = "CycleStageLog"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_STAGE = "stage"; //$NON-NLS-1$
	public static String PROP_NOTES = "notes"; //$NON-NLS-1$
	public static String PROP_CREATED_DATE = "createdDate"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseCycleStageLog() {
	}

	public BaseCycleStageLog(String id) {
		setId(id);
	}

	/**
	 * Integer.MIN_VALUE means not yet computed; setId restores it so the next hashCode call uses
	 * the new id.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;

	private String stage;
	private String notes;
	private Date createdDate;
	private Date lastUpdateTime;
	private Date lastSyncTime;
	private Boolean deleted;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public Boolean isDeleted() {
		// A null flag reads as Boolean.FALSE, so callers can test the result without a null check.
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof rejects null and any object that is not a CycleStageLog.
		if (!(obj instanceof com.telvelix.model.CycleStageLog)) {
			return false;
		}
		com.telvelix.model.CycleStageLog other = (com.telvelix.model.CycleStageLog) obj;
		if (null == this.getId() || null == other.getId()) {
			// Two entries with no id are equal only when they are the same object.
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// An entry without an id returns its identity hash and leaves the cache empty.
				return super.hashCode();
			}
			// Example: id "7" hashes to 55, giving the hash of the runtime class name plus ":55".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Other hash 10 and this hash 3 give 1, so this entry sorts after the other. Equal hashes
		// compare as 0.
		return Integer.compare(obj.hashCode(), hashCode());
	}
}
