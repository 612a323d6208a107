/*
 * Holds one blood donation: donor, bag number, blood group and type, quantity, unit, volume, date
 * and outlet, plus a properties string and update, sync and deleted markers. Some getters return 0
 * or FALSE in place of null, while the setters store null as given. Identity comes from the id:
 * setId clears the cached hash, equals compares ids, and compareTo and toString both depend on the
 * id-based hashCode.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of BloodDonationHistory, as stored by its mapping BloodDonationHistory.hbm.xml.
 */
public abstract class BaseBloodDonationHistory implements Comparable, Serializable {

	public static String REF = "BloodDonationHistory"; //$NON-NLS-1$
	/**
	 * Each PROP_ constant holds the name of the field it matches; for example, PROP_DONOR_ID is
	 * "donorId".
	 */
	public static String PROP_DONOR_ID = "donorId"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_BLOOD_BAG_NO = "bloodBagNo"; //$NON-NLS-1$
	public static String PROP_BLOOD_GROUP = "bloodGroup"; //$NON-NLS-1$
	public static String PROP_BLOOD_TYPE = "bloodType"; //$NON-NLS-1$
	public static String PROP_QUANTITY = "quantity"; //$NON-NLS-1$
	public static String PROP_UNIT = "unit"; //$NON-NLS-1$
	public static String PROP_VOLUME = "volume"; //$NON-NLS-1$
	public static String PROP_DONATION_DATE = "donationDate"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseBloodDonationHistory() {
		// initialize() runs last in every constructor. An override therefore runs before the
		// subclass's own field initializers.
		initialize();
	}

	public BaseBloodDonationHistory(java.lang.String id) {
		// The id is set before initialize(), so an override can already read it.
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String bloodBagNo;
	private java.lang.String bloodGroup;
	private java.lang.String bloodType;
	private java.lang.Integer quantity;
	private java.lang.String unit;
	private java.lang.Double volume;
	private java.util.Date donationDate;
	private java.lang.String outletId;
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

	public java.lang.String getBloodBagNo() {
		return bloodBagNo;
	}

	public void setBloodBagNo(java.lang.String bloodBagNo) {
		this.bloodBagNo = bloodBagNo;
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
		// A stored null reads as 0, so callers cannot tell an unset quantity from zero. The field
		// itself still holds null.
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
		// A null volume reads as 0.0 by the same rule.
		return volume == null ? Double.valueOf(0) : volume;
	}

	public void setVolume(java.lang.Double volume) {
		this.volume = volume;
	}

	public java.util.Date getDonationDate() {
		return donationDate;
	}

	public void setDonationDate(java.util.Date donationDate) {
		this.donationDate = donationDate;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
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
		// isDeleted and getDeleted both turn a stored null into FALSE, so a record that was never
		// marked reads as not deleted.
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	private java.lang.String donorId;

	public java.lang.String getDonorId() {
		return donorId;
	}

	public void setDonorId(java.lang.String donorId) {
		this.donorId = donorId;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		// Only instances of com.telvelix.model.BloodDonationHistory can be equal, and a record
		// with no id equals only itself.
		if (!(obj instanceof com.telvelix.model.BloodDonationHistory)) return false;
		com.telvelix.model.BloodDonationHistory other = (com.telvelix.model.BloodDonationHistory) obj;
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// For id "x", the hash is the string hash of the class name, a colon and the decimal
			// hash of "x". It stays cached until setId is called.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Records are ordered by hashCode, highest first. If this hash is 5 and the other's is 9,
		// the result is 1, so this record sorts after the other. Different records whose hashes
		// match compare as 0.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		// Object's toString prints the class name and hashCode() in hex, so the text follows the
		// id-based hash.
		return super.toString();
	}

}
