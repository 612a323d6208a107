/*
 * Holds the stored fields of one modifier on a ticket item: prices, cost, tax rate, computed
 * amounts, kitchen print flags, adjusted amounts, and links to its modifier group and ticket item.
 * Most numeric and flag getters turn a null field into 0 or FALSE. The service charge, adjusted
 * amounts and tax-included getters return null as stored. Identity rests on the id alone: equals
 * and hashCode both read it, and setId clears the cached hash so the next hashCode call recomputes
 * it from the new id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of a modifier chosen for a ticket item (table TICKET_ITEM_MODIFIER, mapping hibernate/TicketItemModifier.hbm.xml).
 */
public abstract class BaseTicketItemModifier implements Serializable {

	/**
	 * Each PROP_ constant holds the name of one stored property, spelled exactly as the field it
	 * names, so the strings must change together with the fields.
	 */
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_TICKET_ITEM = "ticketItem"; //$NON-NLS-1$
	public static String PROP_TAX_INCLUDED = "taxIncluded"; //$NON-NLS-1$
	public static String PROP_ADJUSTED_TAX = "adjustedTax"; //$NON-NLS-1$
	public static String PROP_ADJUSTED_TOTAL = "adjustedTotal"; //$NON-NLS-1$
	public static String PROP_ADJUSTED_SUBTOTAL = "adjustedSubtotal"; //$NON-NLS-1$
	public static String PROP_ADJUSTED_DISCOUNT = "adjustedDiscount"; //$NON-NLS-1$
	public static String PROP_ADJUSTED_UNIT_PRICE = "adjustedUnitPrice"; //$NON-NLS-1$
	public static String PROP_SERVICE_CHARGE = "serviceCharge"; //$NON-NLS-1$
	public static String REF = "TicketItemModifier"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_ITEM_ID = "itemId"; //$NON-NLS-1$
	public static String PROP_GROUP_ID = "groupId"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_UNIT_PRICE = "unitPrice"; //$NON-NLS-1$
	public static String PROP_UNIT_COST = "unitCost"; //$NON-NLS-1$
	public static String PROP_EXTRA_UNIT_PRICE = "extraUnitPrice"; //$NON-NLS-1$
	public static String PROP_TAX_RATE = "taxRate"; //$NON-NLS-1$
	public static String PROP_MODIFIER_TYPE = "modifierType"; //$NON-NLS-1$
	public static String PROP_SUB_TOTAL_AMOUNT = "subTotalAmount"; //$NON-NLS-1$
	public static String PROP_TOTAL_AMOUNT = "totalAmount"; //$NON-NLS-1$
	public static String PROP_TAX_AMOUNT = "taxAmount"; //$NON-NLS-1$
	public static String PROP_SHOULD_PRINT_TO_KITCHEN = "shouldPrintToKitchen"; //$NON-NLS-1$
	public static String PROP_PRINTED_TO_KITCHEN = "printedToKitchen"; //$NON-NLS-1$
	public static String PROP_PARENT = "parent"; //$NON-NLS-1$

	public static String PROP_ITEM_QUANTITY = "itemQuantity"; //$NON-NLS-1$
	public static String PROP_MULTIPLIER_NAME = "multiplierName"; //$NON-NLS-1$
	public static String PROP_LAB_DOCTOR_FEE = "labDoctorFee"; //$NON-NLS-1$
	public static String PROP_APPLY_DISCOUNT_ON_DOCTOR_FEE = "applyDiscountOnDoctorFee"; //$NON-NLS-1$
	public static String PROP_SECTION_NAME = "sectionName"; //$NON-NLS-1$
	public static String PROP_INFO_ONLY = "infoOnly"; //$NON-NLS-1$
	public static String PROP_KITCHEN_STATUS = "kitchenStatus"; //$NON-NLS-1$

	/**
	 * Cached result of hashCode; Integer.MIN_VALUE is the marker for not computed yet, and setId
	 * puts the marker back.
	 */
	private int hashCode = Integer.MIN_VALUE;
	/**
	 * Stored as a Double, so a quantity may be fractional; getItemCount reads it truncated to a
	 * whole number.
	 */
	private java.lang.Double itemQuantity;
	private java.lang.String multiplierName;
	private java.lang.Boolean labDoctorFee;
	private java.lang.Boolean applyDiscountOnDoctorFee;
	private java.lang.String sectionName;
	private java.lang.Boolean infoOnly;
	private java.lang.String kitchenStatus;

	private java.lang.String id;
	private java.lang.String itemId;
	private java.lang.String groupId;
	private java.lang.String name;
	private java.lang.Double unitPrice;
	private java.lang.Double unitCost;
	private java.lang.Double extraUnitPrice;
	private java.lang.Double taxRate;
	private java.lang.Integer modifierType;
	private java.lang.Double subTotalAmount;
	private java.lang.Double totalAmount;
	private java.lang.Double taxAmount;
	private java.lang.Boolean shouldPrintToKitchen;
	private java.lang.Boolean printedToKitchen;
	private com.telvelix.model.TicketItemModifierGroup parent;
	private com.telvelix.model.TicketItem ticketItem;

	public BaseTicketItemModifier() {
	}

	/**
	 * Goes through setId, so the id and the hash cache are set the same way as by any later call.
	 */
	public BaseTicketItemModifier(java.lang.String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// The reset is needed because hashCode is derived from the id; an object hashed with one
		// id and then given another would otherwise keep the hash of the first.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getItemId() {
		return itemId;
	}

	public void setItemId(java.lang.String itemId) {
		this.itemId = itemId;
	}

	public java.lang.String getGroupId() {
		return groupId;
	}

	public void setGroupId(java.lang.String groupId) {
		this.groupId = groupId;
	}

	/**
	 * The whole number of units, read from and written to the item quantity.
	 */
	public java.lang.Integer getItemCount() {
		// Truncates toward zero through intValue: a quantity of 2.7 gives 2 and -1.5 gives -1. An
		// unset quantity gives 0, because getItemQuantity replaces null with 0 before intValue
		// runs.
		return Integer.valueOf(getItemQuantity().intValue());
	}

	public void setItemCount(java.lang.Integer itemCount) {
		// A null count stores a null quantity, which later reads back as 0; otherwise a count of 3
		// is stored as 3.0.
		setItemQuantity(itemCount == null ? null : Double.valueOf(itemCount));
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.Double getUnitPrice() {
		// Null reads as 0, so callers can do arithmetic on the result without a null check; the
		// field itself stays null until set.
		return unitPrice == null ? Double.valueOf(0) : unitPrice;
	}

	public void setUnitPrice(java.lang.Double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public java.lang.Double getUnitCost() {
		return unitCost == null ? Double.valueOf(0) : unitCost;
	}

	public void setUnitCost(java.lang.Double unitCost) {
		this.unitCost = unitCost;
	}

	public java.lang.Double getExtraUnitPrice() {
		return extraUnitPrice == null ? Double.valueOf(0) : extraUnitPrice;
	}

	public void setExtraUnitPrice(java.lang.Double extraUnitPrice) {
		this.extraUnitPrice = extraUnitPrice;
	}

	public java.lang.Double getTaxRate() {
		return taxRate == null ? Double.valueOf(0) : taxRate;
	}

	public void setTaxRate(java.lang.Double taxRate) {
		this.taxRate = taxRate;
	}

	public java.lang.Integer getModifierType() {
		// An unset type reads as 0, so through this getter a stored 0 cannot be told apart from no
		// type at all.
		return modifierType == null ? Integer.valueOf(0) : modifierType;
	}

	public void setModifierType(java.lang.Integer modifierType) {
		this.modifierType = modifierType;
	}

	public java.lang.Double getSubTotalAmount() {
		return subTotalAmount == null ? Double.valueOf(0) : subTotalAmount;
	}

	public void setSubTotalAmount(java.lang.Double subTotalAmount) {
		this.subTotalAmount = subTotalAmount;
	}

	public java.lang.Double getTotalAmount() {
		return totalAmount == null ? Double.valueOf(0) : totalAmount;
	}

	public void setTotalAmount(java.lang.Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public java.lang.Double getTaxAmount() {
		return taxAmount == null ? Double.valueOf(0) : taxAmount;
	}

	public void setTaxAmount(java.lang.Double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public java.lang.Boolean isShouldPrintToKitchen() {
		// Unset flags read as FALSE rather than null, so the kitchen print flags can be tested
		// directly in a condition.
		return shouldPrintToKitchen == null ? Boolean.FALSE : shouldPrintToKitchen;
	}

	public void setShouldPrintToKitchen(java.lang.Boolean shouldPrintToKitchen) {
		this.shouldPrintToKitchen = shouldPrintToKitchen;
	}

	public java.lang.Boolean isPrintedToKitchen() {
		return printedToKitchen == null ? Boolean.FALSE : printedToKitchen;
	}

	public void setPrintedToKitchen(java.lang.Boolean printedToKitchen) {
		this.printedToKitchen = printedToKitchen;
	}

	public com.telvelix.model.TicketItemModifierGroup getParent() {
		return parent;
	}

	public void setParent(com.telvelix.model.TicketItemModifierGroup parent) {
		this.parent = parent;
	}

	public com.telvelix.model.TicketItem getTicketItem() {
		return ticketItem;
	}

	public void setTicketItem(com.telvelix.model.TicketItem ticketItem) {
		this.ticketItem = ticketItem;
	}

	public java.lang.Double getItemQuantity() {
		// getItemCount reads through this getter, so its null-to-0 default is what makes an unset
		// count read as 0.
		return itemQuantity == null ? Double.valueOf(0) : itemQuantity;
	}

	public void setItemQuantity(java.lang.Double itemQuantity) {
		this.itemQuantity = itemQuantity;
	}

	public java.lang.String getMultiplierName() {
		return multiplierName;
	}

	public void setMultiplierName(java.lang.String multiplierName) {
		this.multiplierName = multiplierName;
	}

	public java.lang.Boolean isLabDoctorFee() {
		return labDoctorFee == null ? Boolean.FALSE : labDoctorFee;
	}

	public void setLabDoctorFee(java.lang.Boolean labDoctorFee) {
		this.labDoctorFee = labDoctorFee;
	}

	public java.lang.Boolean isApplyDiscountOnDoctorFee() {
		return applyDiscountOnDoctorFee == null ? Boolean.FALSE : applyDiscountOnDoctorFee;
	}

	public void setApplyDiscountOnDoctorFee(java.lang.Boolean applyDiscountOnDoctorFee) {
		this.applyDiscountOnDoctorFee = applyDiscountOnDoctorFee;
	}

	public java.lang.String getSectionName() {
		return sectionName;
	}

	public void setSectionName(java.lang.String sectionName) {
		this.sectionName = sectionName;
	}

	public java.lang.Boolean isInfoOnly() {
		return infoOnly == null ? Boolean.FALSE : infoOnly;
	}

	public void setInfoOnly(java.lang.Boolean infoOnly) {
		this.infoOnly = infoOnly;
	}

	public java.lang.String getKitchenStatus() {
		return kitchenStatus;
	}

	public void setKitchenStatus(java.lang.String kitchenStatus) {
		this.kitchenStatus = kitchenStatus;
	}

	@Override
	public boolean equals(Object obj) {
		// Only instances of TicketItemModifier or its subclasses can match; a null argument
		// returns false.
		if (null == obj || !(obj instanceof com.telvelix.model.TicketItemModifier)) {
			return false;
		}
		com.telvelix.model.TicketItemModifier other = (com.telvelix.model.TicketItemModifier) obj;
		// When either side has no id yet, only the very same object counts as equal, so two
		// unsaved modifiers with identical fields stay distinct.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		// The cached value is reused only after an id has been hashed; MIN_VALUE means nothing is
		// cached.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// With no id, the identity hash is returned and nothing is cached, which agrees
				// with equals using identity in that case.
				return super.hashCode();
			}
			// Hashes the text of the runtime class name, a colon and the id's hash, so the class
			// matters as well as the id; a TicketItemModifier with id "7" hashes
			// "com.telvelix.model.TicketItemModifier:55", since "7".hashCode() is 55.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	/**
	 * Unlike most getters above, this one and the adjusted amount and tax-included getters below
	 * return null when unset, so callers must handle null.
	 */
	private Double serviceCharge;

	public Double getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(Double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	private Double adjustedUnitPrice;

	public Double getAdjustedUnitPrice() {
		return adjustedUnitPrice;
	}

	public void setAdjustedUnitPrice(Double adjustedUnitPrice) {
		this.adjustedUnitPrice = adjustedUnitPrice;
	}

	private Double adjustedDiscount;

	public Double getAdjustedDiscount() {
		return adjustedDiscount;
	}

	public void setAdjustedDiscount(Double adjustedDiscount) {
		this.adjustedDiscount = adjustedDiscount;
	}

	private Double adjustedSubtotal;

	public Double getAdjustedSubtotal() {
		return adjustedSubtotal;
	}

	public void setAdjustedSubtotal(Double adjustedSubtotal) {
		this.adjustedSubtotal = adjustedSubtotal;
	}

	private Double adjustedTotal;

	public Double getAdjustedTotal() {
		return adjustedTotal;
	}

	public void setAdjustedTotal(Double adjustedTotal) {
		this.adjustedTotal = adjustedTotal;
	}

	private Double adjustedTax;

	public Double getAdjustedTax() {
		return adjustedTax;
	}

	public void setAdjustedTax(Double adjustedTax) {
		this.adjustedTax = adjustedTax;
	}

	private Boolean taxIncluded;

	public Boolean getTaxIncluded() {
		return taxIncluded;
	}

	public void setTaxIncluded(Boolean taxIncluded) {
		this.taxIncluded = taxIncluded;
	}

	private Long version;

	public Long getVersion() {
		// An unset version reads as 0.
		return version == null ? Long.valueOf(0) : version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}
}
