/*
 * Holds one inventory unit's persistent state as a plain bean: id, version, code, name, group id,
 * conversion rate, base-unit flag, a string map of properties and two timestamps. Identity rests
 * on the id alone: equals compares ids, hashCode is built from the runtime class name and the id
 * and cached until setId resets it, and compareTo orders by those hash codes.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the INVENTORY_UNIT table.
 */
public abstract class BaseInventoryUnit implements Comparable, Serializable {

	/**
	 * Property-name strings matching the bean properties below, so callers can name a property
	 * without a literal.
	 */
	public static String REF = "InventoryUnit"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_CONVERSION_RATE = "conversionRate"; //$NON-NLS-1$
	public static String PROP_CODE = "code"; //$NON-NLS-1$
	public static String PROP_UNIT_GROUP_ID = "unitGroupId"; //$NON-NLS-1$
	public static String PROP_BASE_UNIT = "baseUnit"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$

	public BaseInventoryUnit() {
		initialize();
	}

	public BaseInventoryUnit(String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook both constructors call last; it runs inside the base constructor, before a
	 * subclass's own field initializers, which then overwrite any field that both an override and
	 * an initializer set.
	 */
	protected void initialize() {
	}

	public static String PROP_NAME = "name"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private Long version;
	private java.lang.Double conversionRate;
	private String code;
	private String name;
	private String unitGroupId;
	private Boolean baseUnit;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Resetting to the sentinel makes the next hashCode call rebuild the hash from the new id.
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * How many of this unit make its group's base unit; a unit without a rate is the base unit.
	 */
	public java.lang.Double getConversionRate() {
		// The baseUnit flag is not consulted; a null rate simply reads as 1.0.
		return conversionRate == null ? 1.0 : conversionRate;
	}

	public void setConversionRate(java.lang.Double conversionRate) {
		this.conversionRate = conversionRate;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnitGroupId() {
		return unitGroupId;
	}

	public void setUnitGroupId(String unitGroupId) {
		this.unitGroupId = unitGroupId;
	}

	public boolean isBaseUnit() {
		// An unset flag reads as false; the primitive setter can never store null.
		return baseUnit == null ? false : baseUnit;
	}

	public void setBaseUnit(boolean baseUnit) {
		this.baseUnit = baseUnit;
	}

	private java.util.Map<String, String> properties;

	public java.util.Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(java.util.Map<String, String> properties) {
		this.properties = properties;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.InventoryUnit)) {
			return false;
		}
		com.telvelix.model.InventoryUnit other = (com.telvelix.model.InventoryUnit) obj;
		// Without an id on either side only the same instance matches, so two unsaved units are
		// never equal.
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
			// Example: id "A" hashes to 65, so the cached value is the hash of the runtime class
			// name plus ":65".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Larger hash sorts first: with this hash 5 and the other 9 it returns 1, placing this
		// after the other; a null argument throws NullPointerException.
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
