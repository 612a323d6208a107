package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of PurchaseOrderItem (table PURCHASE_ORDER_ITEM).
 */
public abstract class BasePurchaseOrderItem implements Comparable<BasePurchaseOrderItem>, Serializable {

	public static String REF = "PurchaseOrderItem"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM = "menuItem"; //$NON-NLS-1$
	public static String PROP_ITEM_UNIT_NAME = "itemUnitName"; //$NON-NLS-1$
	public static String PROP_UNIT_TYPE = "unitType"; //$NON-NLS-1$
	public static String PROP_UNIT_COST = "unitCost"; //$NON-NLS-1$
	public static String PROP_SALES_PRICE = "salesPrice"; //$NON-NLS-1$
	public static String PROP_MRP_PRICE = "mrpPrice"; //$NON-NLS-1$
	public static String PROP_QUANTITY_RECEIVED = "quantityReceived"; //$NON-NLS-1$
	public static String PROP_QUANTITY_TO_RECEIVE = "quantityToReceive"; //$NON-NLS-1$
	public static String PROP_BATCH_NUMBER = "batchNumber"; //$NON-NLS-1$
	public static String PROP_EXPIRE_DATE = "expireDate"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_FIXED_ASSET = "fixedAsset"; //$NON-NLS-1$
	public static String PROP_RECEIVED_HISTORY = "receivedHistory"; //$NON-NLS-1$
	public static String PROP_PURCHASE_ORDER = "purchaseOrder"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_ITEM_QUANTITY = "itemQuantity"; //$NON-NLS-1$
	public static String PROP_UNIT_PRICE = "unitPrice"; //$NON-NLS-1$
	public static String PROP_SUBTOTAL_AMOUNT = "subtotalAmount"; //$NON-NLS-1$
	public static String PROP_DISCOUNT_AMOUNT = "discountAmount"; //$NON-NLS-1$
	public static String PROP_TAX_AMOUNT = "taxAmount"; //$NON-NLS-1$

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
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.Double getItemQuantity() {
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
		if (null == obj || !(obj instanceof BasePurchaseOrderItem))
			return false;
		BasePurchaseOrderItem other = (BasePurchaseOrderItem) obj;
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
	public int compareTo(BasePurchaseOrderItem obj) {
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}

	private com.telvelix.model.MenuItem menuItem;

	public com.telvelix.model.MenuItem getMenuItem() {
		return menuItem;
	}

	public void setMenuItem(com.telvelix.model.MenuItem menuItem) {
		this.menuItem = menuItem;
	}

	private java.lang.String itemUnitName;

	public java.lang.String getItemUnitName() {
		return itemUnitName;
	}

	public void setItemUnitName(java.lang.String itemUnitName) {
		this.itemUnitName = itemUnitName;
	}

	private java.lang.String unitType;

	public java.lang.String getUnitType() {
		return unitType;
	}

	public void setUnitType(java.lang.String unitType) {
		this.unitType = unitType;
	}

	private java.lang.Double unitCost;

	public java.lang.Double getUnitCost() {
		return unitCost == null ? Double.valueOf(0) : unitCost;
	}

	public void setUnitCost(java.lang.Double unitCost) {
		this.unitCost = unitCost;
	}

	private java.lang.Double salesPrice;

	public java.lang.Double getSalesPrice() {
		return salesPrice == null ? Double.valueOf(0) : salesPrice;
	}

	public void setSalesPrice(java.lang.Double salesPrice) {
		this.salesPrice = salesPrice;
	}

	private java.lang.Double mrpPrice;

	public java.lang.Double getMrpPrice() {
		return mrpPrice == null ? Double.valueOf(0) : mrpPrice;
	}

	public void setMrpPrice(java.lang.Double mrpPrice) {
		this.mrpPrice = mrpPrice;
	}

	private java.lang.Double quantityReceived;

	public java.lang.Double getQuantityReceived() {
		return quantityReceived == null ? Double.valueOf(0) : quantityReceived;
	}

	public void setQuantityReceived(java.lang.Double quantityReceived) {
		this.quantityReceived = quantityReceived;
	}

	private java.lang.Double quantityToReceive;

	public java.lang.Double getQuantityToReceive() {
		return quantityToReceive == null ? Double.valueOf(0) : quantityToReceive;
	}

	public void setQuantityToReceive(java.lang.Double quantityToReceive) {
		this.quantityToReceive = quantityToReceive;
	}

	private java.lang.String batchNumber;

	public java.lang.String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(java.lang.String batchNumber) {
		this.batchNumber = batchNumber;
	}

	private java.util.Date expireDate;

	public java.util.Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(java.util.Date expireDate) {
		this.expireDate = expireDate;
	}

	private java.lang.Boolean deleted;

	public java.lang.Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	private long version;

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	private java.lang.Boolean fixedAsset;

	public java.lang.Boolean getFixedAsset() {
		return fixedAsset == null ? Boolean.FALSE : fixedAsset;
	}

	public void setFixedAsset(java.lang.Boolean fixedAsset) {
		this.fixedAsset = fixedAsset;
	}

	private java.lang.String receivedHistory;

	public java.lang.String getReceivedHistory() {
		return receivedHistory;
	}

	public void setReceivedHistory(java.lang.String receivedHistory) {
		this.receivedHistory = receivedHistory;
	}

	private com.telvelix.model.PurchaseOrder purchaseOrder;

	public com.telvelix.model.PurchaseOrder getPurchaseOrder() {
		return purchaseOrder;
	}

	public void setPurchaseOrder(com.telvelix.model.PurchaseOrder purchaseOrder) {
		this.purchaseOrder = purchaseOrder;
	}
}
