/*
 * Describes an inventory location that can sit in a tree. Each location may point to a parent
 * location and hold a list of child locations, and flags mark it as root, as a default in or out
 * location, or as deleted. Equality, hashing and ordering use only the id, and the hash is cached
 * until setId clears it. The Boolean getters and getSortOrder replace null with FALSE or 0, while
 * the remaining getters return their fields as stored.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the INVENTORY_LOCATION table.
 */
public abstract class BaseInventoryLocation implements Comparable, Serializable {

	/**
	 * Each PROP_ constant here holds the name of a field of this class, letting callers refer to
	 * those properties by string.
	 */
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String REF = "InventoryLocation"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_ROOT = "root"; //$NON-NLS-1$
	public static String PROP_DEFAULT_IN_LOCATION = "defaultInLocation"; //$NON-NLS-1$
	public static String PROP_DEFAULT_OUT_LOCATION = "defaultOutLocation"; //$NON-NLS-1$
	public static String PROP_TRANSLATED_NAME = "translatedName"; //$NON-NLS-1$
	public static String PROP_ADDRESS = "address"; //$NON-NLS-1$
	public static String PROP_SORT_ORDER = "sortOrder"; //$NON-NLS-1$
	public static String PROP_CODE = "code"; //$NON-NLS-1$
	public static String PROP_DESCRIPTION = "description"; //$NON-NLS-1$

	public BaseInventoryLocation() {
		initialize();
	}

	/**
	 * Assigning the id before initialize runs lets an overriding initialize already read it.
	 */
	public BaseInventoryLocation(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the cached hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.InventoryLocation)) {
			return false;
		}
		com.telvelix.model.InventoryLocation other = (com.telvelix.model.InventoryLocation) obj;
		// An unsaved location, one whose id is null on either side, equals only itself.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// With no id, the identity hash is returned and nothing is cached. Once an id is
				// assigned, the next call computes the id-based value instead.
				return super.hashCode();
			}
			// The runtime class name is part of the hashed string, so the result depends on the
			// concrete class as well as on the id.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by hash code with the larger hash first; two locations with equal hashes compare
		// as 0 even when their ids differ.
		if (obj.hashCode() > hashCode()) {
			return 1;
		}
		else if (obj.hashCode() < hashCode()) {
			return -1;
		}
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String outletId;
	private java.lang.Boolean deleted;

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public java.lang.Boolean isDeleted() {
		// Reads null as FALSE; isRoot, isDefaultInLocation and isDefaultOutLocation do the same,
		// so an unset flag behaves as false.
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	private long version;
	private java.lang.Boolean root;
	private java.lang.Boolean defaultInLocation;
	private java.lang.Boolean defaultOutLocation;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	/**
	 * parentLocation and children together link locations into a tree. The setters only store the
	 * given reference and never update the other side, so keeping a child's parent and the
	 * parent's list in step is up to the caller.
	 */
	private com.telvelix.model.InventoryLocation parentLocation;
	private java.util.List<com.telvelix.model.InventoryLocation> children;

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public java.lang.Boolean isRoot() {
		return root == null ? Boolean.FALSE : root;
	}

	public void setRoot(java.lang.Boolean root) {
		this.root = root;
	}

	public java.lang.Boolean isDefaultInLocation() {
		return defaultInLocation == null ? Boolean.FALSE : defaultInLocation;
	}

	public void setDefaultInLocation(java.lang.Boolean defaultInLocation) {
		this.defaultInLocation = defaultInLocation;
	}

	public java.lang.Boolean isDefaultOutLocation() {
		return defaultOutLocation == null ? Boolean.FALSE : defaultOutLocation;
	}

	public void setDefaultOutLocation(java.lang.Boolean defaultOutLocation) {
		this.defaultOutLocation = defaultOutLocation;
	}

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public com.telvelix.model.InventoryLocation getParentLocation() {
		return parentLocation;
	}

	public void setParentLocation(com.telvelix.model.InventoryLocation parentLocation) {
		this.parentLocation = parentLocation;
	}

	public java.util.List<com.telvelix.model.InventoryLocation> getChildren() {
		// Returns the stored list itself, so changes made through it change this location's
		// children.
		return children;
	}

	public void setChildren(java.util.List<com.telvelix.model.InventoryLocation> children) {
		this.children = children;
	}

	private String translatedName;
	private String address;
	private java.lang.Integer sortOrder;
	private String code;
	private String description;

	public String getTranslatedName() {
		return translatedName;
	}

	public void setTranslatedName(String translatedName) {
		this.translatedName = translatedName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public java.lang.Integer getSortOrder() {
		// Returns 0 when unset, so every location without a sort order shares the value 0 in any
		// ordering built on this getter.
		return sortOrder == null ? Integer.valueOf(0) : sortOrder;
	}

	public void setSortOrder(java.lang.Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
