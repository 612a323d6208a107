/*
 * An abstract bean for subclasses to extend. Its state lives in private fields reached through
 * getters and setters, and the static PROP_ names give each property's name as text. Identity
 * rests on the id alone: equals, hashCode and compareTo all read it, and hashCode caches its
 * result until setId clears the cache.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The store (restaurant, shop or clinic) the program serves: its name, address, default outlet
 * and its settings as named properties. Mapped in hibernate/Store.hbm.xml.
 */
public abstract class BaseStore implements Comparable, Serializable {

	public static String REF = "Store"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_UUID = "uuid"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_ADDRESS_LINE1 = "addressLine1"; //$NON-NLS-1$
	public static String PROP_ADDRESS_LINE2 = "addressLine2"; //$NON-NLS-1$
	public static String PROP_ADDRESS_LINE3 = "addressLine3"; //$NON-NLS-1$
	public static String PROP_ZIP_CODE = "zipCode"; //$NON-NLS-1$
	public static String PROP_TELEPHONE = "telephone"; //$NON-NLS-1$
	public static String PROP_DEFAULT_OUTLET_ID = "defaultOutletId"; //$NON-NLS-1$
	public static String PROP_SOFTWARE_VERSION = "softwareVersion"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	/**
	 * Cached hash. Integer.MIN_VALUE marks it as not yet computed, so a computed hash that happens
	 * to equal that value is simply worked out again on each call.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String uuid;
	private String name;
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String zipCode;
	private String telephone;
	private String defaultOutletId;
	private String softwareVersion;
	private Date lastUpdateTime;
	private Date lastSyncTime;
	/**
	 * Stays null until setProperties or addToproperties supplies a map.
	 */
	private Map<String, String> properties;

	public BaseStore() {
	}

	public BaseStore(String id) {
		this.setId(id);
	}

	public String getId() {
		return id;
	}

	/**
	 * The hash is derived from the id, so clearing the cached hash here keeps hashCode in step
	 * with the new id.
	 */
	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getAddressLine3() {
		return addressLine3;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getDefaultOutletId() {
		return defaultOutletId;
	}

	public void setDefaultOutletId(String defaultOutletId) {
		this.defaultOutletId = defaultOutletId;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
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

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	/**
	 * Creates a HashMap on first use, so callers need not check for null; putting an existing key
	 * replaces its value.
	 */
	public void addToproperties(String key, String value) {
		if (null == getProperties()) {
			setProperties(new HashMap<String, String>());
		}
		getProperties().put(key, value);
	}

	/**
	 * Two stores that both have ids are equal when the ids match, whatever their other fields
	 * hold. If either id is null, only the same instance counts as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof BaseStore)) {
			return false;
		}
		BaseStore other = (BaseStore) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	/**
	 * Without an id this falls back to the identity hash and caches nothing, so the hash changes
	 * once an id is set. With an id it hashes the text made of the runtime class name, a colon and
	 * the id's hash; for id "7", whose String hash is 55, that text ends in ":55".
	 */
	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	/**
	 * Orders by hash code, highest first: if this hash is 5 and the other's is 9 it returns 1,
	 * placing this after the other. Different ids can share a hash and then compare as 0.
	 */
	@Override
	public int compareTo(Object obj) {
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
}
