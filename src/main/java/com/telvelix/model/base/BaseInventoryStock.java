/*
 * Carries one stock record for an item at a location and outlet: item name, SKU, barcode, unit and
 * unit type, quantity in hand and available, batch number and expiry, item cost, location name,
 * and update, sync and deleted fields. Identity works as in the other inventory bases: equals and
 * hashCode use only the id, the hash is cached until setId resets it, and compareTo orders by hash
 * code. Unlike the closing-balance and location classes, every getter here returns its field
 * unchanged, so an unset number or flag reads as null, and version is a nullable Long.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the INVENTORY_STOCK table.
 */
public abstract class BaseInventoryStock implements Comparable, Serializable {

	/**
	 * Each PROP_ constant holds the name of a field of this class; REF holds a separate name
	 * string.
	 */
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_MANUFACTURE_ID = "manufactureId"; //$NON-NLS-1$
	public static String PROP_DOSAGE_FORMS_ID = "dosageFormsId"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM_COST = "menuItemCost"; //$NON-NLS-1$
	public static String PROP_LOCATION_NAME = "locationName"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_EXPIRE_DATE = "expireDate"; //$NON-NLS-1$
	public static String PROP_BATCH_NUMBER = "batchNumber"; //$NON-NLS-1$
	public static String PROP_AVAILABLE_UNIT = "availableUnit"; //$NON-NLS-1$
	public static String PROP_QUANTITY_IN_HAND = "quantityInHand"; //$NON-NLS-1$
	public static String PROP_UNIT_TYPE = "unitType"; //$NON-NLS-1$
	public static String PROP_UNIT = "unit"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_LOCATION_ID = "locationId"; //$NON-NLS-1$
	public static String PROP_BARCODE = "barcode"; //$NON-NLS-1$
	public static String PROP_SKU = "sku"; //$NON-NLS-1$
	public static String PROP_ITEM_NAME = "itemName"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM_ID = "menuItemId"; //$NON-NLS-1$
	public static String REF = "InventoryStock"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	public BaseInventoryStock() {
		initialize();
	}

	public BaseInventoryStock(String id) {
		this.setId(id);
		// initialize runs after setId, so an override can already see the id.
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Cached hash, with Integer.MIN_VALUE meaning not computed yet; setId puts it back to that
	 * value.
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
		if (null == obj || !(obj instanceof com.telvelix.model.InventoryStock)) {
			return false;
		}
		com.telvelix.model.InventoryStock other = (com.telvelix.model.InventoryStock) obj;
		// If either side has no id, the objects are equal only when they are the same instance.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// No id means the identity hash is returned and nothing is stored, so a later id still
			// gets an id-based hash.
			if (null == this.getId()) {
				return super.hashCode();
			}
			// The hashed string joins the runtime class name to the id's hash, so the result
			// depends on the concrete class as well as on the id.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Larger hash codes sort first; two records with equal hashes compare as 0 whatever their
		// ids.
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

	private String menuItemId;

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	private String itemName;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	private String sku;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	private String barcode;

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	private String locationId;

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	private String outletId;

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	private String unit;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	private String unitType;

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	/**
	 * No default is applied: an unset quantity comes back as null, and unboxing it into a double
	 * throws NullPointerException.
	 */
	private Double quantityInHand;

	public Double getQuantityInHand() {
		return quantityInHand;
	}

	public void setQuantityInHand(Double quantityInHand) {
		this.quantityInHand = quantityInHand;
	}

	/**
	 * availableUnit is stored separately from quantityInHand; nothing in this class keeps the two
	 * values in step.
	 */
	private Double availableUnit;

	public Double getAvailableUnit() {
		return availableUnit;
	}

	public void setAvailableUnit(Double availableUnit) {
		this.availableUnit = availableUnit;
	}

	private String batchNumber;

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	private java.util.Date expireDate;

	public java.util.Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(java.util.Date expireDate) {
		this.expireDate = expireDate;
	}

	private java.util.Date lastUpdateTime;

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	private String locationName;

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	/**
	 * May be null like the quantities above, because no default replaces an unset cost.
	 */
	private Double menuItemCost;

	public Double getMenuItemCost() {
		return menuItemCost;
	}

	public void setMenuItemCost(Double menuItemCost) {
		this.menuItemCost = menuItemCost;
	}

	private String dosageFormsId;

	public String getDosageFormsId() {
		return dosageFormsId;
	}

	public void setDosageFormsId(String dosageFormsId) {
		this.dosageFormsId = dosageFormsId;
	}

	private String manufactureId;

	public String getManufactureId() {
		return manufactureId;
	}

	public void setManufactureId(String manufactureId) {
		this.manufactureId = manufactureId;
	}

	/**
	 * Nullable Long, unlike the primitive long version in the closing-balance and location
	 * classes, so an unset version reads as null rather than 0.
	 */
	private Long version;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	private java.util.Date lastSyncTime;

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	private Boolean deleted;

	/**
	 * Returns the raw Boolean, so an unset flag is null, and unboxing it in a condition throws
	 * NullPointerException.
	 */
	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}
}
