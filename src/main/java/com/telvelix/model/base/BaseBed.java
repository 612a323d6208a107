/*
 * Holds a bed's id, room id, number and creation date, and treats two beds as the same bed when
 * their ids match. Calling setId clears the cached hash, so hashCode works it out again from the
 * new id. Equals, hashCode and compareTo all read the id through getId.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of Bed (table BED).
 */
public abstract class BaseBed implements Comparable<BaseBed>, Serializable {

	public static String REF = "Bed"; //$NON-NLS-1$
	public static String PROP_NUMBER = "number"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_ROOM_ID = "roomId"; //$NON-NLS-1$
	public static String PROP_CREATED_DATE = "createdDate"; //$NON-NLS-1$

	/**
	 * Cached hash value. Integer.MIN_VALUE means not yet computed, and setId puts it back to that
	 * value whenever the id changes.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String roomId;
	private java.util.Date createdDate;

	public BaseBed() {
	}

	public BaseBed(String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getRoomId() {
		return roomId;
	}

	public void setRoomId(java.lang.String roomId) {
		this.roomId = roomId;
	}

	public java.util.Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(java.util.Date createdDate) {
		this.createdDate = createdDate;
	}

	private java.lang.String number;

	public java.lang.String getNumber() {
		return number;
	}

	public void setNumber(java.lang.String number) {
		this.number = number;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof BaseBed))
			return false;
		BaseBed other = (BaseBed) obj;
		// A bed with no id equals only itself, so two unsaved beds stay separate in a set.
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(BaseBed obj) {
		// String.valueOf turns a null id into the text "null". For example, ids "A" and null
		// compare "A" with "null", and the result is negative because 'A' comes before 'n'. A null
		// argument throws.
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}

}
