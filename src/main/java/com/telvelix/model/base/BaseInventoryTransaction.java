/*
 * Records one inventory movement: a type code and reason, the item, user and vendor involved,
 * source and destination locations, quantities with their unit and display forms, prices and
 * costs, batch and expiry data, and references to a ticket, purchase order, outlet and destination
 * outlet. Equality and hashing use only the id, the hash is cached until setId clears it, and
 * compareTo orders by hash code. Apart from getType, which reads null as 0, every getter returns
 * its field as stored, so numbers and references may be null.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to the INVENTORY_TRANSACTION table.
 */
public abstract class BaseInventoryTransaction implements Comparable, Serializable {

	public static String PROP_EXPIRY_DATE = "expiryDate"; //$NON-NLS-1$
	public static String PROP_PURCHASE_ORDER_ID = "purchaseOrderId"; //$NON-NLS-1$
	public static String PROP_TO_OUTLET_ID = "toOutletId"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_MRP_PRICE = "mrpPrice"; //$NON-NLS-1$
	public static String PROP_BATCH_NUMBER = "batchNumber"; //$NON-NLS-1$
	public static String PROP_REFERENCE_NO = "referenceNo"; //$NON-NLS-1$
	public static String PROP_DISPLAY_QUANTITY = "displayQuantity"; //$NON-NLS-1$
	public static String PROP_DISPLAY_UNIT = "displayUnit"; //$NON-NLS-1$
	public static String PROP_TOTAL = "total"; //$NON-NLS-1$
	public static String PROP_UNIT_TYPE = "unitType"; //$NON-NLS-1$
	public static String PROP_UNIT_ID = "unitId"; //$NON-NLS-1$
	/**
	 * These two constants are dotted paths that reach the id of the associated from and to
	 * location objects, rather than naming a field of this class as the other constants do.
	 */
	public static String PROP_FROM_LOCATION_ID = "fromInventoryLocation.id"; //$NON-NLS-1$
	public static String PROP_TO_LOCATION_ID = "toInventoryLocation.id"; //$NON-NLS-1$
	public static String PROP_UNIT = "unit"; //$NON-NLS-1$
	public static String PROP_QUANTITY = "quantity"; //$NON-NLS-1$
	public static String PROP_UNIT_COST = "unitCost"; //$NON-NLS-1$
	public static String PROP_UNIT_PRICE = "unitPrice"; //$NON-NLS-1$
	public static String PROP_TRANSACTION_DATE = "transactionDate"; //$NON-NLS-1$
	public static String REF = "InventoryTransaction"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM = "menuItem"; //$NON-NLS-1$
	public static String PROP_USER = "user"; //$NON-NLS-1$
	public static String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TYPE = "type"; //$NON-NLS-1$
	public static String PROP_REASON = "reason"; //$NON-NLS-1$
	public static String PROP_FROM_INVENTORY_LOCATION = "fromInventoryLocation"; //$NON-NLS-1$
	public static String PROP_TO_INVENTORY_LOCATION = "toInventoryLocation"; //$NON-NLS-1$

	public BaseInventoryTransaction() {
		initialize();
	}

	public BaseInventoryTransaction(String id) {
		// The id is set before initialize runs, so an override can use it.
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Cached hash; Integer.MIN_VALUE means not computed, and setId restores that value.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String ticketId;
	private Date lastUpdateTime;
	private Date lastSyncTime;
	/**
	 * Integer type code. getType reads null as 0, so an unset type cannot be told apart from type
	 * 0.
	 */
	private Integer type;
	private String reason;
	/**
	 * Both ends are held as location objects, not ids. The string outletId and toOutletId fields
	 * are separate values that nothing in this class checks against these locations.
	 */
	private com.telvelix.model.InventoryLocation fromInventoryLocation;
	private com.telvelix.model.InventoryLocation toInventoryLocation;
	private java.lang.String outletId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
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

	public Integer getType() {
		return type == null ? 0 : type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public com.telvelix.model.InventoryLocation getFromInventoryLocation() {
		return fromInventoryLocation;
	}

	public void setFromInventoryLocation(com.telvelix.model.InventoryLocation fromInventoryLocation) {
		this.fromInventoryLocation = fromInventoryLocation;
	}

	public com.telvelix.model.InventoryLocation getToInventoryLocation() {
		return toInventoryLocation;
	}

	public void setToInventoryLocation(com.telvelix.model.InventoryLocation toInventoryLocation) {
		this.toInventoryLocation = toInventoryLocation;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.InventoryTransaction)) {
			return false;
		}
		com.telvelix.model.InventoryTransaction other = (com.telvelix.model.InventoryTransaction) obj;
		// With an id missing on either side, equality falls back to being the same instance.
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
			// For id "A", whose String hash is 65, the cached value is the hash of the runtime
			// class name followed by ":65".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Larger hash codes sort first; two transactions whose hashes match compare as 0 even when
		// their ids differ.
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

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	private java.util.Date transactionDate;

	public java.util.Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(java.util.Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	private Double unitPrice;

	public Double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(Double unitPrice) {
		this.unitPrice = unitPrice;
	}

	private Double unitCost;

	public Double getUnitCost() {
		return unitCost;
	}

	public void setUnitCost(Double unitCost) {
		this.unitCost = unitCost;
	}

	private Double quantity;

	/**
	 * quantity and unitCost are stored as given. Nothing here computes total from them, and each
	 * may be null, so unboxing an unset value throws NullPointerException.
	 */
	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	private String unit;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	private String unitType;
	private String unitId;

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	private Double total;

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	private String displayUnit;

	public String getDisplayUnit() {
		return displayUnit;
	}

	public void setDisplayUnit(String displayUnit) {
		this.displayUnit = displayUnit;
	}

	/**
	 * displayQuantity and displayUnit sit beside quantity and unit; the class keeps no link or
	 * conversion between the two pairs.
	 */
	private Double displayQuantity;

	public Double getDisplayQuantity() {
		return displayQuantity;
	}

	public void setDisplayQuantity(Double displayQuantity) {
		this.displayQuantity = displayQuantity;
	}

	/**
	 * Serializing a transaction also writes the referenced menu item, user, vendor and locations.
	 * This fails with NotSerializableException unless those classes are serializable.
	 */
	private com.telvelix.model.MenuItem menuItem;
	private com.telvelix.model.User user;

	public com.telvelix.model.MenuItem getMenuItem() {
		return menuItem;
	}

	public void setMenuItem(com.telvelix.model.MenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public com.telvelix.model.User getUser() {
		return user;
	}

	public void setUser(com.telvelix.model.User user) {
		this.user = user;
	}

	private String referenceNo;

	public String getReferenceNo() {
		return referenceNo;
	}

	public void setReferenceNo(String referenceNo) {
		this.referenceNo = referenceNo;
	}

	private String batchNumber;

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	private Double mrpPrice;

	public Double getMrpPrice() {
		return mrpPrice;
	}

	public void setMrpPrice(Double mrpPrice) {
		this.mrpPrice = mrpPrice;
	}


	private String toOutletId;

	public String getToOutletId() {
		return toOutletId;
	}

	public void setToOutletId(String toOutletId) {
		this.toOutletId = toOutletId;
	}

	private String purchaseOrderId;

	public String getPurchaseOrderId() {
		return purchaseOrderId;
	}

	public void setPurchaseOrderId(String purchaseOrderId) {
		this.purchaseOrderId = purchaseOrderId;
	}

	private java.util.Date expiryDate;

	public java.util.Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(java.util.Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	private com.telvelix.model.InventoryVendor vendor;

	public com.telvelix.model.InventoryVendor getVendor() {
		return vendor;
	}

	public void setVendor(com.telvelix.model.InventoryVendor vendor) {
		this.vendor = vendor;
	}
}
