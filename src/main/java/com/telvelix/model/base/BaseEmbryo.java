/*
 * Holds one embryo row: grade, status, biopsy status, day of development, a transfer id, update
 * and sync timestamps, a soft-delete flag and a direct reference to its CyclePlan object. Equality
 * and a cached hash code rest on the id, and setId clears the cache. compareTo orders instances by
 * hash code, largest first.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * An embryo of a cycle plan, graded by day of development, and the transfer it went to.
 */
public abstract class BaseEmbryo implements Comparable, Serializable {

	/**
	 * Each PROP_ constant is the bean property name of its field; for example, PROP_CYCLE_PLAN is
	 * cyclePlan.
	 */
	public static String REF = "Embryo"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_GRADE = "grade"; //$NON-NLS-1$
	public static String PROP_STATUS = "status"; //$NON-NLS-1$
	public static String PROP_BIOPSY_STATUS = "biopsyStatus"; //$NON-NLS-1$
	public static String PROP_TRANSFER_ID = "transferId"; //$NON-NLS-1$
	public static String PROP_DAY_OF_DEVELOPMENT = "dayOfDevelopment"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_CYCLE_PLAN = "cyclePlan"; //$NON-NLS-1$

	public BaseEmbryo() {
	}

	public BaseEmbryo(String id) {
		setId(id);
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;

	private String grade;
	private String status;
	private String biopsyStatus;
	/**
	 * The transfer is kept only as an id string, while the cycle plan is held as an object.
	 */
	private String transferId;
	private Integer dayOfDevelopment;
	private Date lastUpdateTime;
	private Date lastSyncTime;
	private Boolean deleted;
	private com.telvelix.model.CyclePlan cyclePlan;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Resetting the cache lets the next hashCode call derive the value from the new id.
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBiopsyStatus() {
		return biopsyStatus;
	}

	public void setBiopsyStatus(String biopsyStatus) {
		this.biopsyStatus = biopsyStatus;
	}

	public String getTransferId() {
		return transferId;
	}

	public void setTransferId(String transferId) {
		this.transferId = transferId;
	}

	public Integer getDayOfDevelopment() {
		return dayOfDevelopment;
	}

	public void setDayOfDevelopment(Integer dayOfDevelopment) {
		this.dayOfDevelopment = dayOfDevelopment;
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

	/**
	 * A null flag reads as Boolean.FALSE, so this getter never returns null. The field itself
	 * stays null until setDeleted is called.
	 */
	public Boolean isDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public com.telvelix.model.CyclePlan getCyclePlan() {
		return cyclePlan;
	}

	public void setCyclePlan(com.telvelix.model.CyclePlan cyclePlan) {
		this.cyclePlan = cyclePlan;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so a null argument returns false without a separate check.
		if (!(obj instanceof com.telvelix.model.Embryo)) {
			return false;
		}
		com.telvelix.model.Embryo other = (com.telvelix.model.Embryo) obj;
		// When either id is null, only the same instance is equal.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// With no id, the identity hash is returned and not cached.
				return super.hashCode();
			}
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// The arguments are swapped, so the order is by descending hash. If this has hash 5 and
		// obj has hash 9, compare(9, 5) gives 1 and this sorts after obj.
		return Integer.compare(obj.hashCode(), hashCode());
	}
}
