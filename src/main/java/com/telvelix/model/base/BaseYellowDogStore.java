/*
 * Holds a store record: name, code, revenue centre, notes, creation date, and the two flags
 * noOnHand and deleted. Both flags read as false when null. Equality and hashing follow the id as
 * in the other base entities, but here any BaseYellowDogStore is accepted and there is no
 * initialize() hook.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to the YELLOW_DOG_STORE table: a store of the
 * YellowDog inventory service, by its YellowDog id.
 */
public abstract class BaseYellowDogStore implements Comparable, Serializable {

	public static String REF = "YellowDogStore"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_CODE = "code"; //$NON-NLS-1$
	public static String PROP_NO_ON_HAND = "noOnHand"; //$NON-NLS-1$
	public static String PROP_REVENUE_CENTER = "revenueCenter"; //$NON-NLS-1$
	public static String PROP_NOTES = "notes"; //$NON-NLS-1$
	public static String PROP_CREATED = "created"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseYellowDogStore() {
	}

	public BaseYellowDogStore(String id) {
		setId(id);
	}

	/**
	 * Integer.MIN_VALUE is the not-computed marker for the cached hash; setId resets it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	private String code;
	private Boolean noOnHand;
	private String revenueCenter;
	private String notes;
	private Date created;
	private Boolean deleted;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Boolean isNoOnHand() {
		// A null flag reads as false; setNoOnHand(null) restores that default.
		return noOnHand == null ? Boolean.FALSE : noOnHand;
	}

	public void setNoOnHand(Boolean noOnHand) {
		this.noOnHand = noOnHand;
	}

	public String getRevenueCenter() {
		return revenueCenter;
	}

	public void setRevenueCenter(String revenueCenter) {
		this.revenueCenter = revenueCenter;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Boolean isDeleted() {
		// The deletion flag reads as false until it is set to true.
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null, so no separate null check is needed; any
		// BaseYellowDogStore subclass can match.
		if (!(obj instanceof BaseYellowDogStore)) {
			return false;
		}
		BaseYellowDogStore other = (BaseYellowDogStore) obj;
		// Two stores with id "7" are equal; a store with a null id equals only itself.
		return null == getId() || null == other.getId() ? this == obj : getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			// Class name, colon and the id's hash, hashed again and cached until setId.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Gives 1 if the other hash is larger, -1 if smaller, 0 on a tie; with this hash 3 and the
		// other 8 the result is 1.
		return obj.hashCode() > hashCode() ? 1 : obj.hashCode() < hashCode() ? -1 : 0;
	}
}
