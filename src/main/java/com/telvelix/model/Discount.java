package com.telvelix.model;

import com.telvelix.model.base.BaseDiscount;
import com.telvelix.model.util.DateUtil;

public class Discount extends BaseDiscount {
	private static final long serialVersionUID = 1L;

	public Discount() {
	}

	public Discount(String id) {
		super(id);
	}

	private Boolean enabled;
	/** The last day the discount may be given; none: it does not expire. */
	private java.util.Date expiryDate;

	public boolean isEnabled() {
		// Unset (null) counts as enabled; only an explicit false disables the discount.
		return enabled == null || enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public java.util.Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(java.util.Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	/** Expired: its expiry date has passed. */
	public boolean isExpired() {
		// Compared with the start of today, so a discount stays valid through its whole expiry day
		// and is expired from the next day on.
		return expiryDate != null && expiryDate.before(DateUtil.startOfDay(new java.util.Date()));
	}

	/** Discounts given on ticket items (coupons offered in the item discount dialog). */
	public static final int QUALIFICATION_TYPE_ITEM = 0;

	private String name;
	/** 0: an amount off each unit, 1: a percentage, 2: a fixed price (see TicketItemDiscount). */
	private Integer type;
	private Double value;
	/** The quantity an item must reach to get the discount. */
	private Double minimumBuy;
	/** How many times the discount may be used on one item; 0: no limit. */
	private Integer maximumOff;
	/** The amount is asked for when the discount is given. */
	private Boolean modifiable;
	private String barcode;
	private Integer qualificationType;
	/** The items the discount is limited to (its MenuDiscountRelation rows); none: every item. */
	private java.util.List<MenuItem> menuItems;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		// Unset reads as 0 (an amount off each unit), so callers never get null.
		return type == null ? Integer.valueOf(0) : type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Double getValue() {
		// Unset reads as 0 rather than null. The same holds for the minimum buy and the maximum
		// off.
		return value == null ? Double.valueOf(0) : value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Double getMinimumBuy() {
		return minimumBuy == null ? Double.valueOf(0) : minimumBuy;
	}

	public void setMinimumBuy(Double minimumBuy) {
		this.minimumBuy = minimumBuy;
	}

	public Integer getMaximumOff() {
		return maximumOff == null ? Integer.valueOf(0) : maximumOff;
	}

	public void setMaximumOff(Integer maximumOff) {
		this.maximumOff = maximumOff;
	}

	public boolean isModifiable() {
		// Unset reads as not modifiable, the opposite default to isEnabled.
		return modifiable != null && modifiable;
	}

	public void setModifiable(boolean modifiable) {
		this.modifiable = modifiable;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public Integer getQualificationType() {
		// Unset reads as an item discount.
		return qualificationType == null ? Integer.valueOf(QUALIFICATION_TYPE_ITEM) : qualificationType;
	}

	public void setQualificationType(Integer qualificationType) {
		this.qualificationType = qualificationType;
	}

	public java.util.List<MenuItem> getMenuItems() {
		// The held list itself is returned, so changes to it change the discount's list.
		return menuItems;
	}
}
