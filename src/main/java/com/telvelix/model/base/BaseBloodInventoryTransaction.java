/*
 * Holds one blood inventory movement: its type and inventory type, the bag and blood details,
 * quantity, unit and volume, the source and target outlet and locations, the related patient,
 * vendor, ticket and user, the date, whether blood was issued, and update, sync and deleted
 * markers. Type, quantity, volume, bloodIssued and deleted have getters that return 0, 0.0 or
 * FALSE in place of null. Setters store whatever they are given. The id drives everything else:
 * setId clears the cached hash, equals compares ids, and compareTo and toString use the id-based
 * hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of BloodInventoryTransaction, as stored by its mapping BloodInventoryTransaction.hbm.xml.
 */
public abstract class BaseBloodInventoryTransaction implements Comparable, Serializable {

	public static String REF = "BloodInventoryTransaction"; //$NON-NLS-1$
	/**
	 * Each PROP_ constant holds the exact name of the field it matches; for example,
	 * PROP_PATIENT_ID is "patientId".
	 */
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TYPE = "type"; //$NON-NLS-1$
	public static String PROP_INVENTORY_TYPE = "inventoryType"; //$NON-NLS-1$
	public static String PROP_BAG_NUMBER = "bagNumber"; //$NON-NLS-1$
	public static String PROP_BLOOD_GROUP = "bloodGroup"; //$NON-NLS-1$
	public static String PROP_BLOOD_TYPE = "bloodType"; //$NON-NLS-1$
	public static String PROP_QUANTITY = "quantity"; //$NON-NLS-1$
	public static String PROP_UNIT = "unit"; //$NON-NLS-1$
	public static String PROP_VOLUME = "volume"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	/**
	 * Holds "toOultetId", spelled exactly like the field and its getter and setter, so lookups by
	 * this name match them.
	 */
	public static String PROP_TO_OULTET_ID = "toOultetId"; //$NON-NLS-1$
	public static String PROP_FROM_LOCATION_ID = "fromLocationId"; //$NON-NLS-1$
	public static String PROP_TO_LOCATION_ID = "toLocationId"; //$NON-NLS-1$
	public static String PROP_PATIENT_ID = "patientId"; //$NON-NLS-1$
	public static String PROP_VENDOR_ID = "vendorId"; //$NON-NLS-1$
	public static String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$
	public static String PROP_USER_ID = "userId"; //$NON-NLS-1$
	public static String PROP_TRANSACTION_DATE = "transactionDate"; //$NON-NLS-1$
	public static String PROP_BLOOD_ISSUED = "bloodIssued"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseBloodInventoryTransaction() {
		// initialize() runs last in each constructor, before the subclass's own field
		// initializers.
		initialize();
	}

	public BaseBloodInventoryTransaction(java.lang.String id) {
		// setId comes first, so an override of initialize() finds the id already in place.
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE means the hash is unset.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.Integer type;
	private java.lang.String inventoryType;
	private java.lang.String bagNumber;
	private java.lang.String bloodGroup;
	private java.lang.String bloodType;
	private java.lang.Integer quantity;
	private java.lang.String unit;
	private java.lang.Double volume;
	private java.lang.String outletId;
	private java.lang.String toOultetId;
	private java.lang.String fromLocationId;
	private java.lang.String toLocationId;
	private java.lang.String patientId;
	private java.lang.String vendorId;
	private java.lang.String ticketId;
	private java.lang.String userId;
	private java.util.Date transactionDate;
	private java.lang.Boolean bloodIssued;
	private java.lang.String properties;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.Integer getType() {
		// A null type reads as 0, so a movement whose type was never set looks the same as type 0.
		return type == null ? 0 : type;
	}

	public void setType(java.lang.Integer type) {
		this.type = type;
	}

	public java.lang.String getInventoryType() {
		return inventoryType;
	}

	public void setInventoryType(java.lang.String inventoryType) {
		this.inventoryType = inventoryType;
	}

	public java.lang.String getBagNumber() {
		return bagNumber;
	}

	public void setBagNumber(java.lang.String bagNumber) {
		this.bagNumber = bagNumber;
	}

	public java.lang.String getBloodGroup() {
		return bloodGroup;
	}

	public void setBloodGroup(java.lang.String bloodGroup) {
		this.bloodGroup = bloodGroup;
	}

	public java.lang.String getBloodType() {
		return bloodType;
	}

	public void setBloodType(java.lang.String bloodType) {
		this.bloodType = bloodType;
	}

	public java.lang.Integer getQuantity() {
		// Quantity is an Integer here, and null reads as 0.
		return quantity == null ? 0 : quantity;
	}

	public void setQuantity(java.lang.Integer quantity) {
		this.quantity = quantity;
	}

	public java.lang.String getUnit() {
		return unit;
	}

	public void setUnit(java.lang.String unit) {
		this.unit = unit;
	}

	public java.lang.Double getVolume() {
		// An unset volume reads as 0.0.
		return volume == null ? Double.valueOf(0) : volume;
	}

	public void setVolume(java.lang.Double volume) {
		this.volume = volume;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getToOultetId() {
		return toOultetId;
	}

	public void setToOultetId(java.lang.String toOultetId) {
		this.toOultetId = toOultetId;
	}

	public java.lang.String getFromLocationId() {
		return fromLocationId;
	}

	public void setFromLocationId(java.lang.String fromLocationId) {
		this.fromLocationId = fromLocationId;
	}

	public java.lang.String getToLocationId() {
		return toLocationId;
	}

	public void setToLocationId(java.lang.String toLocationId) {
		this.toLocationId = toLocationId;
	}

	public java.lang.String getPatientId() {
		return patientId;
	}

	public void setPatientId(java.lang.String patientId) {
		this.patientId = patientId;
	}

	public java.lang.String getVendorId() {
		return vendorId;
	}

	public void setVendorId(java.lang.String vendorId) {
		this.vendorId = vendorId;
	}

	public java.lang.String getTicketId() {
		return ticketId;
	}

	public void setTicketId(java.lang.String ticketId) {
		this.ticketId = ticketId;
	}

	public java.lang.String getUserId() {
		return userId;
	}

	public void setUserId(java.lang.String userId) {
		this.userId = userId;
	}

	public java.util.Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(java.util.Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public java.lang.Boolean isBloodIssued() {
		// isBloodIssued and getBloodIssued return the same value, and a stored null reads as
		// FALSE.
		return bloodIssued == null ? Boolean.FALSE : bloodIssued;
	}

	public java.lang.Boolean getBloodIssued() {
		return bloodIssued == null ? Boolean.FALSE : bloodIssued;
	}

	public void setBloodIssued(java.lang.Boolean bloodIssued) {
		this.bloodIssued = bloodIssued;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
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

	public java.lang.Boolean isDeleted() {
		// A stored null reads as not deleted in both getters.
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		// Only com.telvelix.model.BloodInventoryTransaction instances can be equal. When either id
		// is null, only the same object is equal.
		if (!(obj instanceof com.telvelix.model.BloodInventoryTransaction)) return false;
		com.telvelix.model.BloodInventoryTransaction other = (com.telvelix.model.BloodInventoryTransaction) obj;
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// For id "t1", the hash is the hash of the class name followed by ":" and the decimal
			// hash of "t1". It is cached until the next setId.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// The comparison is done on hashCode values, larger first. This hash 10 against another of
		// 4 gives -1, so this record comes first. Records with matching hashes compare as 0.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		// Object's toString shows hashCode() in hex, so the output follows the id.
		return super.toString();
	}

}
