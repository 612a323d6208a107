/*
 * Keeps a vendor's persistent state: id, name, postal and contact fields, a vendor type, outlet
 * id, timestamps and visible and deleted flags. Each flag has an is- and a get- accessor that read
 * a null field as false, while every other getter returns the stored value unchanged. Identity is
 * the id: equals compares ids or falls back to the same instance, hashCode caches a value built
 * from the class name and id until setId resets it, and compareTo orders by hash code.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of InventoryVendor, as stored by its mapping InventoryVendor.hbm.xml.
 */
public abstract class BaseInventoryVendor implements Comparable, Serializable {

	/**
	 * Property-name strings matching the fields below, for naming a property without a literal.
	 */
	public static String REF = "InventoryVendor"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_ADDRESS = "address"; //$NON-NLS-1$
	public static String PROP_CITY = "city"; //$NON-NLS-1$
	public static String PROP_STATE = "state"; //$NON-NLS-1$
	public static String PROP_ZIP = "zip"; //$NON-NLS-1$
	public static String PROP_COUNTRY = "country"; //$NON-NLS-1$
	public static String PROP_EMAIL = "email"; //$NON-NLS-1$
	public static String PROP_PHONE = "phone"; //$NON-NLS-1$
	public static String PROP_FAX = "fax"; //$NON-NLS-1$
	public static String PROP_VISIBLE = "visible"; //$NON-NLS-1$
	public static String PROP_VENDOR_TYPE = "vendorType"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseInventoryVendor() {
		initialize();
	}

	/**
	 * Assigns the id before calling initialize, so an overriding hook can read it.
	 */
	public BaseInventoryVendor(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook run last by both constructors; an override runs before the subclass's own field
	 * initializers.
	 */
	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String name;
	private java.lang.String address;
	private java.lang.String city;
	private java.lang.String state;
	private java.lang.String zip;
	private java.lang.String country;
	private java.lang.String email;
	private java.lang.String phone;
	private java.lang.String fax;
	private java.lang.Boolean visible;
	private java.lang.String vendorType;
	private java.lang.String outletId;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// Forces the next hashCode call to rebuild the hash from the new id.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.String getAddress() {
		return address;
	}

	public void setAddress(java.lang.String address) {
		this.address = address;
	}

	public java.lang.String getCity() {
		return city;
	}

	public void setCity(java.lang.String city) {
		this.city = city;
	}

	public java.lang.String getState() {
		return state;
	}

	public void setState(java.lang.String state) {
		this.state = state;
	}

	public java.lang.String getZip() {
		return zip;
	}

	public void setZip(java.lang.String zip) {
		this.zip = zip;
	}

	public java.lang.String getCountry() {
		return country;
	}

	public void setCountry(java.lang.String country) {
		this.country = country;
	}

	public java.lang.String getEmail() {
		return email;
	}

	public void setEmail(java.lang.String email) {
		this.email = email;
	}

	public java.lang.String getPhone() {
		return phone;
	}

	public void setPhone(java.lang.String phone) {
		this.phone = phone;
	}

	public java.lang.String getFax() {
		return fax;
	}

	public void setFax(java.lang.String fax) {
		this.fax = fax;
	}

	public java.lang.Boolean isVisible() {
		// A visible flag never set, or set to null, reads as Boolean.FALSE.
		return visible == null ? Boolean.FALSE : visible;
	}

	public java.lang.Boolean getVisible() {
		// Returns the same value as isVisible; both names read the one field.
		return visible == null ? Boolean.FALSE : visible;
	}

	public void setVisible(java.lang.Boolean visible) {
		this.visible = visible;
	}

	public java.lang.String getVendorType() {
		return vendorType;
	}

	public void setVendorType(java.lang.String vendorType) {
		this.vendorType = vendorType;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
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
		// A deleted flag left null reads as Boolean.FALSE, so a vendor counts as not deleted until
		// marked.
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
		if (!(obj instanceof com.telvelix.model.InventoryVendor)) return false;
		com.telvelix.model.InventoryVendor other = (com.telvelix.model.InventoryVendor) obj;
		// With no id on either side only the very same instance is equal.
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// Example: id "A" has hash 65, so the cached value is the hash of the runtime class
			// name followed by ":65".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Larger hash sorts first: for this hash 5 and the other 9 the result is 1, so this sorts
		// after it; null throws NullPointerException.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		// Object.toString prints the class name, @ and this object's hashCode in hex, and since
		// hashCode is overridden, vendors with the same id print the same.
		return super.toString();
	}

}
