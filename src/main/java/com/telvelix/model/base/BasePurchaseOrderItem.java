package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of PurchaseOrderItem (table PURCHASE_ORDER_ITEM).
 */
public abstract class BasePurchaseOrderItem implements Comparable<BasePurchaseOrderItem>, Serializable {

	public static String REF = "PurchaseOrderItem"; //$NON-NLS-1$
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

}
