/*
 * Holds a user role's id, name, permission set and last-update and last-sync times, with identity
 * tied to the id. setId clears the cached hash, and hashCode then rebuilds it lazily from the
 * class name and id. equals, hashCode and compareTo all key on the id, falling back to object
 * identity while either side has no id. The permission set is created on first use by
 * addTopermissions.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import com.telvelix.model.UserPermission;

/**
 * A role (administrator, manager, cashier, ...) with the permissions its users hold. Mapped in
 * hibernate/UserType.hbm.xml.
 */
public abstract class BaseUserType implements Comparable, Serializable {

	/**
	 * Property-name constants used as names in Hibernate criteria; each must match the mapped
	 * property name.
	 */
	public static String REF = "UserType"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed; setId puts it back so a changed id
	 * yields a new hash.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	private Set<UserPermission> permissions;

	public BaseUserType() {
	}

	public BaseUserType(String id) {
		this.setId(id);
	}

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

	public Set<UserPermission> getPermissions() {
		return permissions;
	}

	public void setPermissions(Set<UserPermission> permissions) {
		this.permissions = permissions;
	}

	/**
	 * Creates a HashSet when none is present, so the first add works on a fresh object; duplicates
	 * are dropped as HashSet defines.
	 */
	public void addTopermissions(UserPermission userPermission) {
		if (null == getPermissions()) {
			setPermissions(new HashSet<UserPermission>());
		}
		getPermissions().add(userPermission);
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof BaseUserType)) {
			return false;
		}
		BaseUserType other = (BaseUserType) obj;
		// An object without an id equals only itself; two distinct instances with the same id are
		// equal.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// The identity hash is returned but not cached here, so once an id is set the next
				// call computes and stores the id-based hash.
				return super.hashCode();
			}
			// The class name is mixed in, so instances of different subclasses with the same id
			// hash differently; the result is cached until setId.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by hash, not by name: with this hash 5 and the other 9 the result is 1, so
		// sorting gives descending hash order, and distinct ids with equal hashes compare as 0.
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
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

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
}
