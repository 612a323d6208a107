/*
 * Holds the stored fields of one purchase order line: quantities, prices and amounts, receiving
 * progress, batch and expiry data, catalog details copied onto the line, and links to its order
 * and customers. Getters for quantities, amounts and tax rate read an unset value as 0. The
 * mrpPrice and salesPrice getters stay null until set, and unit cost falls back to unit price.
 * Identity rests on id alone: equals, hashCode and compareTo all read it. setId clears the cached
 * hash, so the next hashCode call derives it again from the new id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of PurchaseOrderItem (table PURCHASE_ORDER_ITEM).
 */
public abstract class BasePurchaseOrderItem implements Comparable<BasePurchaseOrderItem>, Serializable {

	/**
	 * String names of the stored properties, each spelled as its field. REF, in the middle of the
	 * list, holds the entity name rather than a property name.
	 */
	public static String PROP_RECEIVED_HISTORIES_JSON = "receivedHistoriesJson"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_FIXED_ASSET = "fixedAsset"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_UNIT_TYPE = "unitType"; //$NON-NLS-1$
	public static String PROP_UNIT_COST = "unitCost"; //$NON-NLS-1$
	public static String PROP_SALES_PRICE = "salesPrice"; //$NON-NLS-1$
	public static String PROP_QUANTITY_TO_RECEIVE = "quantityToReceive"; //$NON-NLS-1$
	public static String PROP_QUANTITY_RECEIVED = "quantityReceived"; //$NON-NLS-1$
	public static String PROP_MRP_PRICE = "mrpPrice"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM_ID = "menuItemId"; //$NON-NLS-1$
	public static String PROP_ITEM_UNIT_NAME = "itemUnitName"; //$NON-NLS-1$
	public static String PROP_EXPIRE_DATE = "expireDate"; //$NON-NLS-1$
	public static String PROP_BATCH_NUMBER = "batchNumber"; //$NON-NLS-1$
	public static String REF = "PurchaseOrderItem"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_PURCHASE_ORDER = "purchaseOrder"; //$NON-NLS-1$
	public static String PROP_ITEM_QUANTITY = "itemQuantity"; //$NON-NLS-1$
	public static String PROP_UNIT_PRICE = "unitPrice"; //$NON-NLS-1$
	public static String PROP_SUBTOTAL_AMOUNT = "subtotalAmount"; //$NON-NLS-1$
	public static String PROP_DISCOUNT_AMOUNT = "discountAmount"; //$NON-NLS-1$
	public static String PROP_TAX_AMOUNT = "taxAmount"; //$NON-NLS-1$
	public static String PROP_SKU = "sku"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_NOTE = "note"; //$NON-NLS-1$
	public static String PROP_GROUP_NAME = "groupName"; //$NON-NLS-1$
	public static String PROP_CATEGORY_NAME = "categoryName"; //$NON-NLS-1$
	public static String PROP_TAX_RATE = "taxRate"; //$NON-NLS-1$
	public static String PROP_BEVERAGE = "beverage"; //$NON-NLS-1$
	public static String PROP_CUSTOMERS = "customers"; //$NON-NLS-1$

	/**
	 * Cached hash, where Integer.MIN_VALUE marks it as not yet computed. A computed hash that
	 * happens to equal MIN_VALUE is simply worked out again on each call, with the same result.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.Double itemQuantity;
	private java.lang.Double unitPrice;
	private java.lang.Double subtotalAmount;
	private java.lang.Double discountAmount;
	private java.lang.Double taxAmount;

	public BasePurchaseOrderItem() {
	}

	public BasePurchaseOrderItem(String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// Resets the cache so hashCode derives from the new id. Without this, a changed id would
		// keep the old hash and hash-based sets and maps would no longer find the item.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.Double getItemQuantity() {
		// Null reads as 0, so arithmetic on the boxed result never fails on unboxing. The same
		// default applies to unit price, subtotal, discount and tax amount below.
		return itemQuantity == null ? Double.valueOf(0) : itemQuantity;
	}

	public void setItemQuantity(java.lang.Double itemQuantity) {
		this.itemQuantity = itemQuantity;
	}

	public java.lang.Double getUnitPrice() {
		return unitPrice == null ? Double.valueOf(0) : unitPrice;
	}

	public void setUnitPrice(java.lang.Double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public java.lang.Double getSubtotalAmount() {
		return subtotalAmount == null ? Double.valueOf(0) : subtotalAmount;
	}

	public void setSubtotalAmount(java.lang.Double subtotalAmount) {
		this.subtotalAmount = subtotalAmount;
	}

	public java.lang.Double getDiscountAmount() {
		return discountAmount == null ? Double.valueOf(0) : discountAmount;
	}

	public void setDiscountAmount(java.lang.Double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public java.lang.Double getTaxAmount() {
		return taxAmount == null ? Double.valueOf(0) : taxAmount;
	}

	public void setTaxAmount(java.lang.Double taxAmount) {
		this.taxAmount = taxAmount;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is already false for null, so the null test only makes that case plain. An
		// instance of any subclass of this base can match.
		if (null == obj || !(obj instanceof BasePurchaseOrderItem))
			return false;
		BasePurchaseOrderItem other = (BasePurchaseOrderItem) obj;
		// When either side has no id, only the same instance counts as equal, so two id-less lines
		// never match each other.
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		// The hash is derived once per id and then cached. For example, id "A" has String hash 65,
		// so the cached value is the hash of the runtime class name followed by ":65". With no id,
		// the identity hash is returned and not cached, so the value changes once an id is set.
		// Set the id before putting the item in a hash set.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(BasePurchaseOrderItem obj) {
		// Orders by id as text. String.valueOf turns a null id into "null", so a missing id sorts
		// as that word. Comparison runs character by character, so "A10" comes before "A9". A null
		// argument throws NullPointerException.
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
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

	private String itemUnitName;

	public String getItemUnitName() {
		return itemUnitName;
	}

	public void setItemUnitName(String itemUnitName) {
		this.itemUnitName = itemUnitName;
	}

	private String menuItemId;

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	private Double mrpPrice;

	/**
	 * Unlike the amounts, MRP and sales price return null when unset, so check them before
	 * unboxing.
	 */
	public Double getMrpPrice() {
		return mrpPrice;
	}

	public void setMrpPrice(Double mrpPrice) {
		this.mrpPrice = mrpPrice;
	}

	private Double quantityReceived;

	/**
	 * Received and to-receive quantities read null as 0, like the amounts above.
	 */
	public Double getQuantityReceived() {
		return quantityReceived == null ? Double.valueOf(0) : quantityReceived;
	}

	public void setQuantityReceived(Double quantityReceived) {
		this.quantityReceived = quantityReceived;
	}

	private Double quantityToReceive;

	public Double getQuantityToReceive() {
		return quantityToReceive == null ? Double.valueOf(0) : quantityToReceive;
	}

	public void setQuantityToReceive(Double quantityToReceive) {
		this.quantityToReceive = quantityToReceive;
	}

	private Double salesPrice;

	public Double getSalesPrice() {
		return salesPrice;
	}

	public void setSalesPrice(Double salesPrice) {
		this.salesPrice = salesPrice;
	}

	private Double unitCost;

	/** The line's cost of one unit: its unit price unless a cost of its own is set. */
	public Double getUnitCost() {
		// With neither value set this gives 0, since getUnitPrice itself reads null as 0.
		return unitCost == null ? getUnitPrice() : unitCost;
	}

	public void setUnitCost(Double unitCost) {
		this.unitCost = unitCost;
	}

	private String unitType;

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	private Long version;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	private Boolean fixedAsset;

	public Boolean getFixedAsset() {
		return fixedAsset;
	}

	public void setFixedAsset(Boolean fixedAsset) {
		this.fixedAsset = fixedAsset;
	}

	private Boolean deleted;

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	private String receivedHistoriesJson;

	public String getReceivedHistoriesJson() {
		return receivedHistoriesJson;
	}

	public void setReceivedHistoriesJson(String receivedHistoriesJson) {
		this.receivedHistoriesJson = receivedHistoriesJson;
	}

	private com.telvelix.model.PurchaseOrder purchaseOrder;

	/**
	 * JAXB skips the parent order when this line is written as XML.
	 */
	@javax.xml.bind.annotation.XmlTransient
	public com.telvelix.model.PurchaseOrder getPurchaseOrder() {
		return purchaseOrder;
	}

	public void setPurchaseOrder(com.telvelix.model.PurchaseOrder purchaseOrder) {
		this.purchaseOrder = purchaseOrder;
	}

	private String sku;
	private String name;
	private String note;
	private String groupName;
	private String categoryName;
	private Double taxRate;
	private Boolean beverage;
	/** The customers the item is ordered for (a special order). */
	private java.util.Set<com.telvelix.model.Customer> customers;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public Double getTaxRate() {
		return taxRate == null ? Double.valueOf(0) : taxRate;
	}

	public void setTaxRate(Double taxRate) {
		this.taxRate = taxRate;
	}

	public boolean isBeverage() {
		// A null flag counts as false. setBeverage takes a primitive, so once it is called the
		// field is never null again.
		return Boolean.TRUE.equals(beverage);
	}

	public void setBeverage(boolean beverage) {
		this.beverage = beverage;
	}

	/**
	 * Returns the stored set itself, which is null until a set is assigned. Changes made to the
	 * returned set change this item.
	 */
	public java.util.Set<com.telvelix.model.Customer> getCustomers() {
		return customers;
	}

	public void setCustomers(java.util.Set<com.telvelix.model.Customer> customers) {
		this.customers = customers;
	}
}
