/*
 * Holds one node of a storage tree, linked upward by its parent id, with its type, status,
 * capacity, current count, sort order, next maintenance date and sync stamps, plus a soft-delete
 * flag. Equality, hash and ordering all follow the id, and setId clears the cached hash. Two
 * getters turn a stored null into a default: the count reads 0 and the deleted flag reads FALSE.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

import com.telvelix.model.StorageType;

/**
 * A place in the cryo storage tree (tank, canister, cane, goblet): its capacity, how much it holds and its maintenance date.
 */
public abstract class BaseCryoStorage implements Comparable, Serializable {

	public static String REF = "CryoStorage"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_PARENT_ID = "parentId"; //$NON-NLS-1$
	public static String PROP_STORAGE_TYPE = "storageType"; //$NON-NLS-1$
	public static String PROP_STATUS = "status"; //$NON-NLS-1$
	public static String PROP_CAPACITY = "capacity"; //$NON-NLS-1$
	public static String PROP_CURRENT_COUNT = "currentCount"; //$NON-NLS-1$
	public static String PROP_SORT_ORDER = "sortOrder"; //$NON-NLS-1$
	public static String PROP_NEXT_MAINTENANCE_DATE = "nextMaintenanceDate"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseCryoStorage() {
	}

	public BaseCryoStorage(String id) {
		setId(id);
	}

	/**
	 * Cached hash; Integer.MIN_VALUE marks it as not yet computed, and setId puts that mark back.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;

	private String name;
	private String parentId;
	private StorageType storageType;
	private String status;
	private Integer capacity;
	private Integer currentCount;
	private Integer sortOrder;
	private Date nextMaintenanceDate;
	private Date lastUpdateTime;
	private Date lastSyncTime;
	/**
	 * Starts as FALSE so a new node is not deleted; setDeleted can still store null, which
	 * isDeleted then reads as FALSE.
	 */
	private Boolean deleted = Boolean.FALSE;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public StorageType getStorageType() {
		return storageType;
	}

	public void setStorageType(StorageType storageType) {
		this.storageType = storageType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Unlike the count, capacity is returned as stored and may be null, so comparing count with
	 * capacity needs a null check on capacity.
	 */
	public Integer getCapacity() {
		return capacity;
	}

	public void setCapacity(Integer capacity) {
		this.capacity = capacity;
	}

	public Integer getCurrentCount() {
		return currentCount == null ? Integer.valueOf(0) : currentCount;
	}

	public void setCurrentCount(Integer currentCount) {
		this.currentCount = currentCount;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Date getNextMaintenanceDate() {
		return nextMaintenanceDate;
	}

	public void setNextMaintenanceDate(Date nextMaintenanceDate) {
		this.nextMaintenanceDate = nextMaintenanceDate;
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
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so no separate null test is needed; only CryoStorage
		// instances can be equal.
		if (!(obj instanceof com.telvelix.model.CryoStorage)) {
			return false;
		}
		com.telvelix.model.CryoStorage other = (com.telvelix.model.CryoStorage) obj;
		// With either id missing, only the same instance is equal.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			// Example: for id "A", "A".hashCode() is 65, so the cached value is the hash of the
			// runtime class name followed by ":65".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Integer.compare with the other hash first gives a positive result when the other hash is
		// larger, so larger hashes sort first; equal hashes give 0 even for different ids.
		return Integer.compare(obj.hashCode(), hashCode());
	}
}
