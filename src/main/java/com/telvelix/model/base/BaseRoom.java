/*
 * Holds a room's id, name, outlet, floor and block ids, room type, deleted flag, rent per bed and
 * admission charge. Rooms sort by the text of their id. Equality and the cached hash are keyed on
 * the id. equals accepts any BaseRoom instance, not only one concrete subclass.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of Room (table ROOM).
 */
public abstract class BaseRoom implements Comparable<BaseRoom>, Serializable {

	public static String PROP_ADMISSION_CHARGE = "admissionCharge"; //$NON-NLS-1$
	public static String PROP_RENT_PER_BED = "rentPerBed"; //$NON-NLS-1$
	public static String REF = "Room"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_FLOOR_ID = "floorId"; //$NON-NLS-1$
	public static String PROP_BLOCK_ID = "blockId"; //$NON-NLS-1$
	public static String PROP_ROOM_TYPE = "roomType"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	/**
	 * Cached hash. It stays Integer.MIN_VALUE until computed, and setId resets it to that value.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String name;
	private java.lang.String outletId;
	private java.lang.String floorId;
	private java.lang.String blockId;
	private java.lang.String roomType;
	private java.lang.Boolean deleted;

	/**
	 * Neither constructor runs an initialize hook. The id constructor only calls setId.
	 */
	public BaseRoom() {
	}

	public BaseRoom(String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getFloorId() {
		return floorId;
	}

	public void setFloorId(java.lang.String floorId) {
		this.floorId = floorId;
	}

	public java.lang.String getBlockId() {
		return blockId;
	}

	public void setBlockId(java.lang.String blockId) {
		this.blockId = blockId;
	}

	public java.lang.String getRoomType() {
		return roomType;
	}

	public void setRoomType(java.lang.String roomType) {
		this.roomType = roomType;
	}

	/**
	 * A null deleted flag reads as Boolean.FALSE.
	 */
	public java.lang.Boolean isDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof BaseRoom))
			return false;
		BaseRoom other = (BaseRoom) obj;
		// If either id is null, only the same instance counts as equal.
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			// Hashes "<runtime class name>:<id hash>" and keeps the result until setId clears it.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(BaseRoom obj) {
		// Compares the ids as strings, character by character, so "10" sorts before "9". A null id
		// is compared as the text "null". obj must be non-null.
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}

	/**
	 * Nullable with no default, so callers see null while it is unset.
	 */
	private Double rentPerBed;

	public Double getRentPerBed() {
		return rentPerBed;
	}

	public void setRentPerBed(Double rentPerBed) {
		this.rentPerBed = rentPerBed;
	}

	/**
	 * Nullable, like rentPerBed.
	 */
	private Double admissionCharge;

	public Double getAdmissionCharge() {
		return admissionCharge;
	}

	public void setAdmissionCharge(Double admissionCharge) {
		this.admissionCharge = admissionCharge;
	}
}
