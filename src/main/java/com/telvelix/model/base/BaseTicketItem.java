/*
 * Holds the stored state of one ticket line as a plain serializable bean. It keeps amounts, flags,
 * identifiers and dates, a reference to its ticket and a list of modifier groups, with PROP_
 * string constants naming each property. Many numeric and flag getters return a default (0, 0.0,
 * 0L or FALSE, and TRUE for the ticket-discount flag) when the stored value is null. Setters store
 * whatever they receive, null included, so a null stays in the field and only reads are
 * normalised. Identity rests on id: equals compares the ids of TicketItem instances, and hashCode
 * caches a value built from the class name and id, which setId resets.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of an item of a ticket (table TICKET_ITEM, mapping hibernate/TicketItem.hbm.xml).
 */
public abstract class BaseTicketItem implements Serializable {

	/**
	 * Each PROP_ constant holds the bean property name that matches a getter/setter pair here, so
	 * callers can name a property by constant instead of a literal. For example, PROP_UNIT_PRICE
	 * holds "unitPrice" for getUnitPrice/setUnitPrice. Renaming a field means changing its
	 * constant too.
	 */
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_SHIPPED = "shipped"; //$NON-NLS-1$
	public static String PROP_ITEM_WASTED = "itemWasted"; //$NON-NLS-1$
	public static String PROP_UNIT_COST = "unitCost"; //$NON-NLS-1$
	public static String PROP_UNIT_TYPE = "unitType"; //$NON-NLS-1$
	/**
	 * REF holds "TicketItem", the simple name of com.telvelix.model.TicketItem. It is a class name
	 * rather than a property name, unlike the PROP_ constants around it.
	 */
	public static String REF = "TicketItem"; //$NON-NLS-1$
	/**
	 * The fields for PROP_OUTLET_ID and PROP_PARENT_TICKET_ITEM_ID are declared near the end of
	 * the class, after the accessors. The same goes for the rental fields, unitType, unitCost,
	 * itemWasted, shipped and deleted.
	 */
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_COMBO_CHILD = "comboChild"; //$NON-NLS-1$
	public static String PROP_PARENT_TICKET_ITEM_ID = "parentTicketItemId"; //$NON-NLS-1$
	public static String PROP_PARENT_TICKET_ID = "parentTicketId"; //$NON-NLS-1$
	public static String PROP_PARENT_TICKET_OUTLET_ID = "parentTicketOutletId"; //$NON-NLS-1$
	public static String PROP_RENTAL_ITEM = "rentalItem"; //$NON-NLS-1$
	public static String PROP_RENTAL_DURATION = "rentalDuration"; //$NON-NLS-1$
	public static String PROP_RENTAL_DURATION_TYPE = "rentalDurationType"; //$NON-NLS-1$
	public static String PROP_RENTAL_START_DATE = "rentalStartDate"; //$NON-NLS-1$
	public static String PROP_RENTAL_END_DATE = "rentalEndDate"; //$NON-NLS-1$
	public static String PROP_RENTAL_STATUS = "rentalStatus"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM_ID = "menuItemId"; //$NON-NLS-1$
	/**
	 * PROP_ITEM_ID takes the value of PROP_MENU_ITEM_ID once, at class initialisation, so both
	 * hold "menuItemId". Because neither field is final, assigning PROP_MENU_ITEM_ID later would
	 * leave PROP_ITEM_ID with the old string.
	 */
	public static String PROP_ITEM_ID = PROP_MENU_ITEM_ID;
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_GROUP_NAME = "groupName"; //$NON-NLS-1$
	public static String PROP_CATEGORY_NAME = "categoryName"; //$NON-NLS-1$
	public static String PROP_MODIFIED_TIME = "modifiedTime"; //$NON-NLS-1$
	public static String PROP_UNIT_PRICE = "unitPrice"; //$NON-NLS-1$
	public static String PROP_DISCOUNT_RATE = "discountRate"; //$NON-NLS-1$
	public static String PROP_TAX_RATE = "taxRate"; //$NON-NLS-1$
	public static String PROP_SUBTOTAL_AMOUNT = "subtotalAmount"; //$NON-NLS-1$
	public static String PROP_SUBTOTAL_AMOUNT_WITHOUT_MODIFIERS = "subtotalAmountWithoutModifiers"; //$NON-NLS-1$
	public static String PROP_DISCOUNT_AMOUNT = "discountAmount"; //$NON-NLS-1$
	public static String PROP_TAX_AMOUNT = "taxAmount"; //$NON-NLS-1$
	public static String PROP_TAX_AMOUNT_WITHOUT_MODIFIERS = "taxAmountWithoutModifiers"; //$NON-NLS-1$
	public static String PROP_TOTAL_AMOUNT = "totalAmount"; //$NON-NLS-1$
	public static String PROP_TOTAL_AMOUNT_WITHOUT_MODIFIERS = "totalAmountWithoutModifiers"; //$NON-NLS-1$
	public static String PROP_BEVERAGE = "beverage"; //$NON-NLS-1$
	public static String PROP_SHOULD_PRINT_TO_KITCHEN = "shouldPrintToKitchen"; //$NON-NLS-1$
	public static String PROP_HAS_MODIFIERS = "hasModifiers"; //$NON-NLS-1$
	public static String PROP_PRINTED_TO_KITCHEN = "printedToKitchen"; //$NON-NLS-1$
	public static String PROP_CREATE_DATE = "createDate"; //$NON-NLS-1$
	public static String PROP_QUANTITY = "quantity"; //$NON-NLS-1$
	public static String PROP_GROUP_ID = "groupId"; //$NON-NLS-1$
	public static String PROP_CATEGORY_ID = "categoryId"; //$NON-NLS-1$
	public static String PROP_UNIT_NAME = "unitName"; //$NON-NLS-1$
	public static String PROP_SERVICE_CHARGE = "serviceCharge"; //$NON-NLS-1$
	public static String PROP_ADJUSTED_UNIT_PRICE = "adjustedUnitPrice"; //$NON-NLS-1$
	public static String PROP_ADJUSTED_DISCOUNT = "adjustedDiscount"; //$NON-NLS-1$
	public static String PROP_ADJUSTED_SUBTOTAL = "adjustedSubtotal"; //$NON-NLS-1$
	public static String PROP_ADJUSTED_TAX = "adjustedTax"; //$NON-NLS-1$
	public static String PROP_ADJUSTED_TOTAL = "adjustedTotal"; //$NON-NLS-1$
	public static String PROP_INVENTORY_ITEM = "inventoryItem"; //$NON-NLS-1$
	public static String PROP_TREAT_AS_SEAT = "treatAsSeat"; //$NON-NLS-1$
	public static String PROP_TAX_INCLUDED = "taxIncluded"; //$NON-NLS-1$
	public static String PROP_VOIDED = "voided"; //$NON-NLS-1$
	public static String PROP_ITEM_RETURNED = "itemReturned"; //$NON-NLS-1$
	public static String PROP_RETURNED_SOURCE = "returnedSource"; //$NON-NLS-1$
	public static String PROP_KITCHEN_STATUS = "kitchenStatus"; //$NON-NLS-1$
	public static String PROP_SERVICE_TYPE = "serviceType"; //$NON-NLS-1$
	public static String PROP_PRODUCT_TYPE = "productType"; //$NON-NLS-1$
	public static String PROP_LAB_DOCTOR_FEE = "labDoctorFee"; //$NON-NLS-1$
	public static String PROP_LAB_DOCTOR_ID = "labDoctorId"; //$NON-NLS-1$
	public static String PROP_LAB_INCHARGE_ID = "labInchargeId"; //$NON-NLS-1$
	public static String PROP_LAB_DOCTOR_FEE_PAID_AMOUNT = "labDoctorFeePaidAmount"; //$NON-NLS-1$
	public static String PROP_LAB_DOCTOR_FEE_PAID = "labDoctorFeePaid"; //$NON-NLS-1$
	public static String PROP_LAB_TEST_ID = "labTestId"; //$NON-NLS-1$
	public static String PROP_REPORT_GROUP_ID = "reportGroupId"; //$NON-NLS-1$
	public static String PROP_VOID_DATE = "voidDate"; //$NON-NLS-1$
	public static String PROP_TOTAL_COST = "totalCost"; //$NON-NLS-1$
	public static String PROP_REFERRER_FEE_ON_REPORT = "referrerFeeOnReport"; //$NON-NLS-1$
	public static String PROP_REFERRER_FEE_ON_NET_SALES = "referrerFeeOnNetSales"; //$NON-NLS-1$
	public static String PROP_REQUIRED_SHIPPING = "requiredShipping"; //$NON-NLS-1$
	public static String PROP_REPORT_DELIVERED = "reportDelivered"; //$NON-NLS-1$
	public static String PROP_ALLOW_DR_FEE_BEFORE_LABWORK = "allowDrFeeBeforeLabwork"; //$NON-NLS-1$
	public static String PROP_SHARED_ITEM = "sharedItem"; //$NON-NLS-1$
	public static String PROP_SERIAL_NO = "serialNo"; //$NON-NLS-1$
	public static String PROP_INVENTORY_ADJUST_QTY = "inventoryAdjustQty"; //$NON-NLS-1$
	public static String PROP_COMBO_ITEM = "comboItem"; //$NON-NLS-1$
	public static String PROP_FRACTIONAL_UNIT = "fractionalUnit"; //$NON-NLS-1$
	public static String PROP_PIZZA_SECTION_MODE_TYPE = "pizzaSectionModeType"; //$NON-NLS-1$
	public static String PROP_PRINTER_GROUP_ID = "printerGroupId"; //$NON-NLS-1$
	public static String PROP_DISCOUNTS_PROPERTY = "discountsProperty"; //$NON-NLS-1$
	public static String PROP_TAXES_PROPERTY = "taxesProperty"; //$NON-NLS-1$
	public static String PROP_COOKING_INSTRUCTIONS_PROPERTY = "cookingInstructionsProperty"; //$NON-NLS-1$
	public static String PROP_DATA_VERSION = "dataVersion"; //$NON-NLS-1$
	public static String PROP_TICKET_DISCOUNT_APPLICABLE = "ticketDiscountApplicable"; //$NON-NLS-1$
	public static String PROP_TICKET = "ticket"; //$NON-NLS-1$
	public static String PROP_TICKET_ITEM_MODIFIER_GROUPS = "ticketItemModifierGroups"; //$NON-NLS-1$
	public static String PROP_SERVICE = "service"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_COMBO_ITEMS = "comboItems"; //$NON-NLS-1$
	public static String PROP_VOID_REASON = "voidReason"; //$NON-NLS-1$

	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_PAID = "paid"; //$NON-NLS-1$
	public static String PROP_CLOUD_SYNCED = "cloudSynced"; //$NON-NLS-1$
	public static String PROP_HAS_SYNC_ERROR = "hasSyncError"; //$NON-NLS-1$
	public static String PROP_YELLOW_DOG_STORE_ID = "yellowDogStoreId"; //$NON-NLS-1$
	public static String PROP_YELLOW_DOG_SYNCED = "yellowDogSynced"; //$NON-NLS-1$
	public static String PROP_MEMBER_INVENTORY_ENABLE = "memberInventoryEnable"; //$NON-NLS-1$

	public static String PROP_VOIDED_ITEM_ID = "voidedItemId"; //$NON-NLS-1$

	/**
	 * Cached hash value. Integer.MIN_VALUE is the sentinel for "not computed yet". hashCode()
	 * fills the cache on the first call after an id exists, and setId puts the sentinel back so
	 * the next call recomputes from the new id.
	 */
	private int hashCode = Integer.MIN_VALUE;
	private java.lang.String voidedItemId;
	/**
	 * courseId has no PROP_ constant, unlike the fields around it. Code that names properties by
	 * constant has to use the literal "courseId" for it.
	 */
	private java.lang.String courseId;
	private java.lang.Long version;
	private java.lang.Boolean paid;
	private java.lang.Boolean cloudSynced;
	private java.lang.Boolean hasSyncError;
	private java.lang.String yellowDogStoreId;
	private java.lang.Boolean yellowDogSynced;
	private java.lang.Boolean memberInventoryEnable;

	private java.lang.String id;
	private java.lang.String menuItemId;
	private java.lang.String name;
	private java.lang.String groupName;
	private java.lang.String categoryName;
	private java.util.Date modifiedTime;
	private java.lang.Double unitPrice;
	private java.lang.Double discountRate;
	private java.lang.Double taxRate;
	private java.lang.Double subtotalAmount;
	private java.lang.Double subtotalAmountWithoutModifiers;
	private java.lang.Double discountAmount;
	private java.lang.Double taxAmount;
	private java.lang.Double taxAmountWithoutModifiers;
	private java.lang.Double totalAmount;
	private java.lang.Double totalAmountWithoutModifiers;
	private java.lang.Boolean beverage;
	private java.lang.Boolean shouldPrintToKitchen;
	private java.lang.Boolean hasModifiers;
	private java.lang.Boolean printedToKitchen;
	private java.util.Date createDate;
	private java.lang.Double quantity;
	private java.lang.String groupId;
	private java.lang.String categoryId;
	private java.lang.String unitName;
	private java.lang.Double serviceCharge;
	private java.lang.Double adjustedUnitPrice;
	private java.lang.Double adjustedDiscount;
	private java.lang.Double adjustedSubtotal;
	private java.lang.Double adjustedTax;
	private java.lang.Double adjustedTotal;
	private java.lang.Boolean inventoryItem;
	/**
	 * treatAsSeat, voided, itemReturned, labDoctorFeePaid and comboChild start as FALSE, so a new
	 * item holds false in the field itself and not only through the getter. Every other Boolean
	 * field starts null.
	 */
	private java.lang.Boolean treatAsSeat = Boolean.FALSE;
	private java.lang.Boolean taxIncluded;
	private java.lang.Boolean voided = Boolean.FALSE;
	private java.lang.Boolean itemReturned = Boolean.FALSE;
	private java.lang.Boolean returnedSource;
	private java.lang.String kitchenStatus;
	private java.lang.String serviceType;
	private java.lang.String productType;
	private java.lang.Double labDoctorFee;
	private java.lang.String labDoctorId;
	private java.lang.String labInchargeId;
	private java.lang.Double labDoctorFeePaidAmount;
	private java.lang.Boolean labDoctorFeePaid = Boolean.FALSE;
	private java.lang.String labTestId;
	private java.lang.String reportGroupId;
	private java.lang.String parentTicketId;
	private java.lang.String parentTicketOutletId;
	private java.util.Date voidDate;
	private java.lang.Double totalCost;
	private java.lang.Double referrerFeeOnReport;
	private java.lang.Double referrerFeeOnNetSales;
	private java.lang.Boolean requiredShipping;
	private java.lang.Boolean reportDelivered;
	private java.lang.Boolean allowDrFeeBeforeLabwork;
	private java.lang.Boolean sharedItem;
	private java.lang.String serialNo;
	private java.lang.Double inventoryAdjustQty;
	private java.lang.Boolean comboChild = Boolean.FALSE;
	private java.lang.Boolean comboItem;
	private java.lang.Boolean fractionalUnit;
	private java.lang.Integer pizzaSectionModeType;
	private java.lang.String printerGroupId;
	private java.lang.String discountsProperty;
	private java.lang.String taxesProperty;
	private java.lang.String cookingInstructionsProperty;
	private java.lang.Integer dataVersion;
	private java.lang.Boolean ticketDiscountApplicable;
	/**
	 * The ticket this item belongs to. No code in this class sets it, so it stays null until
	 * setTicket is called.
	 */
	private com.telvelix.model.Ticket ticket;
	/**
	 * Starts as an empty ArrayList, so a new item's getTicketItemModifierGroups() is non-null. It
	 * can still become null through setTicketItemModifierGroups(null), which
	 * addToticketItemModifierGroups guards against.
	 */
	private java.util.List<com.telvelix.model.TicketItemModifierGroup> ticketItemModifierGroups = new java.util.ArrayList<>();
	private java.lang.Boolean service;
	private java.lang.String properties;

	/**
	 * Leaves id null. Until an id is assigned, equals falls back to object identity and hashCode
	 * to the identity hash.
	 */
	public BaseTicketItem() {
	}

	public BaseTicketItem(java.lang.String id) {
		// Going through setId rather than the field keeps the hash-cache reset in one place. On a
		// new object the cache already holds the sentinel.
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// Resetting the cache lets hashCode follow a new id. An item already stored in a
		// hash-based set or map under its old hash will no longer be found after its id changes,
		// so assign the id before adding the item to such a collection.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(java.lang.String menuItemId) {
		this.menuItemId = menuItemId;
	}

	/**
	 * The menu item id, under its older name.
	 */
	public java.lang.String getItemId() {
		// Reads the same menuItemId field as getMenuItemId. The two getter/setter pairs are
		// interchangeable, and a write through either one is seen through both.
		return menuItemId;
	}

	public void setItemId(java.lang.String itemId) {
		this.menuItemId = itemId;
	}

	/**
	 * The whole number of units, read from and written to the quantity.
	 */
	public java.lang.Integer getItemCount() {
		// getQuantity never returns null (an unset quantity reads 0.0), so this cannot throw on
		// unboxing. intValue truncates toward zero: 2.75 gives 2 and -1.5 gives -1, so fractional
		// quantities lose their fraction here.
		return Integer.valueOf(getQuantity().intValue());
	}

	public void setItemCount(java.lang.Integer itemCount) {
		// A null count clears quantity to null, which getQuantity and getItemCount then report as
		// 0. Otherwise 3 is stored as 3.0.
		setQuantity(itemCount == null ? null : Double.valueOf(itemCount));
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.String getGroupName() {
		return groupName;
	}

	public void setGroupName(java.lang.String groupName) {
		this.groupName = groupName;
	}

	public java.lang.String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(java.lang.String categoryName) {
		this.categoryName = categoryName;
	}

	public java.util.Date getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(java.util.Date modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public java.lang.Double getUnitPrice() {
		// Null reads as 0.0 here and in the other amount getters below. The field keeps the null,
		// so through this getter a caller cannot tell an unset price from a zero one. Passing null
		// to the setter returns the price to that unset state.
		return unitPrice == null ? Double.valueOf(0) : unitPrice;
	}

	public void setUnitPrice(java.lang.Double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public java.lang.Double getDiscountRate() {
		return discountRate == null ? Double.valueOf(0) : discountRate;
	}

	public void setDiscountRate(java.lang.Double discountRate) {
		this.discountRate = discountRate;
	}

	public java.lang.Double getTaxRate() {
		return taxRate == null ? Double.valueOf(0) : taxRate;
	}

	public void setTaxRate(java.lang.Double taxRate) {
		this.taxRate = taxRate;
	}

	public java.lang.Double getSubtotalAmount() {
		// Subtotal, discount, tax and total are independent stored values. Nothing in this class
		// derives one from another or from unitPrice and quantity, so whoever changes one must
		// update the others.
		return subtotalAmount == null ? Double.valueOf(0) : subtotalAmount;
	}

	public void setSubtotalAmount(java.lang.Double subtotalAmount) {
		this.subtotalAmount = subtotalAmount;
	}

	public java.lang.Double getSubtotalAmountWithoutModifiers() {
		// The *WithoutModifiers amounts are separate fields next to the plain amounts. No setter
		// here copies or recomputes between the two sets.
		return subtotalAmountWithoutModifiers == null ? Double.valueOf(0) : subtotalAmountWithoutModifiers;
	}

	public void setSubtotalAmountWithoutModifiers(java.lang.Double subtotalAmountWithoutModifiers) {
		this.subtotalAmountWithoutModifiers = subtotalAmountWithoutModifiers;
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

	public java.lang.Double getTaxAmountWithoutModifiers() {
		return taxAmountWithoutModifiers == null ? Double.valueOf(0) : taxAmountWithoutModifiers;
	}

	public void setTaxAmountWithoutModifiers(java.lang.Double taxAmountWithoutModifiers) {
		this.taxAmountWithoutModifiers = taxAmountWithoutModifiers;
	}

	public java.lang.Double getTotalAmount() {
		return totalAmount == null ? Double.valueOf(0) : totalAmount;
	}

	public void setTotalAmount(java.lang.Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public java.lang.Double getTotalAmountWithoutModifiers() {
		return totalAmountWithoutModifiers == null ? Double.valueOf(0) : totalAmountWithoutModifiers;
	}

	public void setTotalAmountWithoutModifiers(java.lang.Double totalAmountWithoutModifiers) {
		this.totalAmountWithoutModifiers = totalAmountWithoutModifiers;
	}

	public java.lang.Boolean isBeverage() {
		// Flag getters of this kind map null to FALSE and return a Boolean, so callers can unbox
		// the result directly without a null check.
		return beverage == null ? Boolean.FALSE : beverage;
	}

	public void setBeverage(java.lang.Boolean beverage) {
		this.beverage = beverage;
	}

	public java.lang.Boolean isShouldPrintToKitchen() {
		return shouldPrintToKitchen == null ? Boolean.FALSE : shouldPrintToKitchen;
	}

	public void setShouldPrintToKitchen(java.lang.Boolean shouldPrintToKitchen) {
		this.shouldPrintToKitchen = shouldPrintToKitchen;
	}

	public java.lang.Boolean isHasModifiers() {
		return hasModifiers == null ? Boolean.FALSE : hasModifiers;
	}

	public void setHasModifiers(java.lang.Boolean hasModifiers) {
		this.hasModifiers = hasModifiers;
	}

	public java.lang.Boolean isPrintedToKitchen() {
		return printedToKitchen == null ? Boolean.FALSE : printedToKitchen;
	}

	public void setPrintedToKitchen(java.lang.Boolean printedToKitchen) {
		this.printedToKitchen = printedToKitchen;
	}

	public java.util.Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(java.util.Date createDate) {
		this.createDate = createDate;
	}

	public java.lang.Double getQuantity() {
		// Null reads as 0.0, which getItemCount depends on to avoid unboxing a null.
		return quantity == null ? Double.valueOf(0) : quantity;
	}

	public void setQuantity(java.lang.Double quantity) {
		this.quantity = quantity;
	}

	public java.lang.String getGroupId() {
		return groupId;
	}

	public void setGroupId(java.lang.String groupId) {
		this.groupId = groupId;
	}

	public java.lang.String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(java.lang.String categoryId) {
		this.categoryId = categoryId;
	}

	public java.lang.String getUnitName() {
		return unitName;
	}

	public void setUnitName(java.lang.String unitName) {
		this.unitName = unitName;
	}

	public java.lang.Double getServiceCharge() {
		return serviceCharge == null ? Double.valueOf(0) : serviceCharge;
	}

	public void setServiceCharge(java.lang.Double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public java.lang.Double getAdjustedUnitPrice() {
		// The adjusted* values are stored apart from unitPrice, discountAmount, subtotalAmount,
		// taxAmount and totalAmount. Setting one never touches its unadjusted counterpart.
		return adjustedUnitPrice == null ? Double.valueOf(0) : adjustedUnitPrice;
	}

	public void setAdjustedUnitPrice(java.lang.Double adjustedUnitPrice) {
		this.adjustedUnitPrice = adjustedUnitPrice;
	}

	public java.lang.Double getAdjustedDiscount() {
		return adjustedDiscount == null ? Double.valueOf(0) : adjustedDiscount;
	}

	public void setAdjustedDiscount(java.lang.Double adjustedDiscount) {
		this.adjustedDiscount = adjustedDiscount;
	}

	public java.lang.Double getAdjustedSubtotal() {
		return adjustedSubtotal == null ? Double.valueOf(0) : adjustedSubtotal;
	}

	public void setAdjustedSubtotal(java.lang.Double adjustedSubtotal) {
		this.adjustedSubtotal = adjustedSubtotal;
	}

	public java.lang.Double getAdjustedTax() {
		return adjustedTax == null ? Double.valueOf(0) : adjustedTax;
	}

	public void setAdjustedTax(java.lang.Double adjustedTax) {
		this.adjustedTax = adjustedTax;
	}

	public java.lang.Double getAdjustedTotal() {
		return adjustedTotal == null ? Double.valueOf(0) : adjustedTotal;
	}

	public void setAdjustedTotal(java.lang.Double adjustedTotal) {
		this.adjustedTotal = adjustedTotal;
	}

	public java.lang.Boolean isInventoryItem() {
		return inventoryItem == null ? Boolean.FALSE : inventoryItem;
	}

	public void setInventoryItem(java.lang.Boolean inventoryItem) {
		this.inventoryItem = inventoryItem;
	}

	public java.lang.Boolean isTreatAsSeat() {
		// The field starts as FALSE but setTreatAsSeat(null) can make it null again, so the null
		// check is still needed.
		return treatAsSeat == null ? Boolean.FALSE : treatAsSeat;
	}

	public void setTreatAsSeat(java.lang.Boolean treatAsSeat) {
		this.treatAsSeat = treatAsSeat;
	}

	public java.lang.Boolean isTaxIncluded() {
		return taxIncluded == null ? Boolean.FALSE : taxIncluded;
	}

	public void setTaxIncluded(java.lang.Boolean taxIncluded) {
		this.taxIncluded = taxIncluded;
	}

	public java.lang.Boolean isVoided() {
		// setVoided changes only this flag. voidDate, voidReason and voidedItemId are separate
		// fields that a caller marking an item void sets one by one.
		return voided == null ? Boolean.FALSE : voided;
	}

	public void setVoided(java.lang.Boolean voided) {
		this.voided = voided;
	}

	public java.lang.Boolean isItemReturned() {
		// itemReturned and returnedSource are independent flags. Setting one leaves the other as
		// it was.
		return itemReturned == null ? Boolean.FALSE : itemReturned;
	}

	public void setItemReturned(java.lang.Boolean itemReturned) {
		this.itemReturned = itemReturned;
	}

	public java.lang.Boolean isReturnedSource() {
		return returnedSource == null ? Boolean.FALSE : returnedSource;
	}

	public void setReturnedSource(java.lang.Boolean returnedSource) {
		this.returnedSource = returnedSource;
	}

	public java.lang.String getKitchenStatus() {
		return kitchenStatus;
	}

	public void setKitchenStatus(java.lang.String kitchenStatus) {
		this.kitchenStatus = kitchenStatus;
	}

	public java.lang.String getServiceType() {
		return serviceType;
	}

	public void setServiceType(java.lang.String serviceType) {
		this.serviceType = serviceType;
	}

	public java.lang.String getProductType() {
		return productType;
	}

	public void setProductType(java.lang.String productType) {
		this.productType = productType;
	}

	public java.lang.Double getLabDoctorFee() {
		return labDoctorFee == null ? Double.valueOf(0) : labDoctorFee;
	}

	public void setLabDoctorFee(java.lang.Double labDoctorFee) {
		this.labDoctorFee = labDoctorFee;
	}

	public java.lang.String getLabDoctorId() {
		return labDoctorId;
	}

	public void setLabDoctorId(java.lang.String labDoctorId) {
		this.labDoctorId = labDoctorId;
	}

	/**
	 * The user in charge of the lab who signs the item's report.
	 */
	public java.lang.String getLabInchargeId() {
		return labInchargeId;
	}

	public void setLabInchargeId(java.lang.String labInchargeId) {
		this.labInchargeId = labInchargeId;
	}

	public java.lang.Double getLabDoctorFeePaidAmount() {
		// labDoctorFeePaidAmount and the labDoctorFeePaid flag are stored independently. Nothing
		// here sets the flag when the paid amount reaches labDoctorFee.
		return labDoctorFeePaidAmount == null ? Double.valueOf(0) : labDoctorFeePaidAmount;
	}

	public void setLabDoctorFeePaidAmount(java.lang.Double labDoctorFeePaidAmount) {
		this.labDoctorFeePaidAmount = labDoctorFeePaidAmount;
	}

	public java.lang.Boolean isLabDoctorFeePaid() {
		// Starts as FALSE and falls back to FALSE if later set to null.
		return labDoctorFeePaid == null ? Boolean.FALSE : labDoctorFeePaid;
	}

	public void setLabDoctorFeePaid(java.lang.Boolean labDoctorFeePaid) {
		this.labDoctorFeePaid = labDoctorFeePaid;
	}

	public java.lang.String getLabTestId() {
		return labTestId;
	}

	public void setLabTestId(java.lang.String labTestId) {
		this.labTestId = labTestId;
	}

	public java.lang.String getReportGroupId() {
		return reportGroupId;
	}

	public void setReportGroupId(java.lang.String reportGroupId) {
		this.reportGroupId = reportGroupId;
	}

	public java.lang.String getParentTicketId() {
		return parentTicketId;
	}

	public void setParentTicketId(java.lang.String parentTicketId) {
		this.parentTicketId = parentTicketId;
	}

	public java.lang.String getParentTicketOutletId() {
		return parentTicketOutletId;
	}

	public void setParentTicketOutletId(java.lang.String parentTicketOutletId) {
		this.parentTicketOutletId = parentTicketOutletId;
	}

	public java.util.Date getVoidDate() {
		// Returns the stored Date object itself, and the setter keeps the reference it is given.
		// Mutating that Date outside changes this item's value. The same holds for createDate,
		// modifiedTime and the rental dates.
		return voidDate;
	}

	public void setVoidDate(java.util.Date voidDate) {
		this.voidDate = voidDate;
	}

	public java.lang.Double getTotalCost() {
		// An unset total cost reads as 0.0. This getter does not compute it from unitCost or
		// quantity.
		return totalCost == null ? Double.valueOf(0) : totalCost;
	}

	public void setTotalCost(java.lang.Double totalCost) {
		this.totalCost = totalCost;
	}

	public java.lang.Double getReferrerFeeOnReport() {
		// The two referrer fees are stored separately and default to 0.0 each. Neither is computed
		// from the other or from any amount here.
		return referrerFeeOnReport == null ? Double.valueOf(0) : referrerFeeOnReport;
	}

	public void setReferrerFeeOnReport(java.lang.Double referrerFeeOnReport) {
		this.referrerFeeOnReport = referrerFeeOnReport;
	}

	public java.lang.Double getReferrerFeeOnNetSales() {
		return referrerFeeOnNetSales == null ? Double.valueOf(0) : referrerFeeOnNetSales;
	}

	public void setReferrerFeeOnNetSales(java.lang.Double referrerFeeOnNetSales) {
		this.referrerFeeOnNetSales = referrerFeeOnNetSales;
	}

	public java.lang.Boolean isRequiredShipping() {
		return requiredShipping == null ? Boolean.FALSE : requiredShipping;
	}

	public void setRequiredShipping(java.lang.Boolean requiredShipping) {
		this.requiredShipping = requiredShipping;
	}

	public java.lang.Boolean isReportDelivered() {
		return reportDelivered == null ? Boolean.FALSE : reportDelivered;
	}

	public void setReportDelivered(java.lang.Boolean reportDelivered) {
		this.reportDelivered = reportDelivered;
	}

	public java.lang.Boolean isAllowDrFeeBeforeLabwork() {
		return allowDrFeeBeforeLabwork == null ? Boolean.FALSE : allowDrFeeBeforeLabwork;
	}

	public void setAllowDrFeeBeforeLabwork(java.lang.Boolean allowDrFeeBeforeLabwork) {
		this.allowDrFeeBeforeLabwork = allowDrFeeBeforeLabwork;
	}

	public java.lang.Boolean isSharedItem() {
		return sharedItem == null ? Boolean.FALSE : sharedItem;
	}

	public void setSharedItem(java.lang.Boolean sharedItem) {
		this.sharedItem = sharedItem;
	}

	public java.lang.String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(java.lang.String serialNo) {
		this.serialNo = serialNo;
	}

	public java.lang.Double getInventoryAdjustQty() {
		return inventoryAdjustQty == null ? Double.valueOf(0) : inventoryAdjustQty;
	}

	public void setInventoryAdjustQty(java.lang.Double inventoryAdjustQty) {
		this.inventoryAdjustQty = inventoryAdjustQty;
	}

	public java.lang.Boolean isComboChild() {
		// isComboChild and getComboChild further down return the same value under the same
		// null-to-FALSE rule. The field starts as FALSE.
		return comboChild == null ? Boolean.FALSE : comboChild;
	}

	public void setComboChild(java.lang.Boolean comboChild) {
		this.comboChild = comboChild;
	}

	public java.lang.Boolean isComboItem() {
		// comboItem and comboChild are independent flags. Nothing here prevents both from being
		// true.
		return comboItem == null ? Boolean.FALSE : comboItem;
	}

	public void setComboItem(java.lang.Boolean comboItem) {
		this.comboItem = comboItem;
	}

	public java.lang.Boolean isFractionalUnit() {
		return fractionalUnit == null ? Boolean.FALSE : fractionalUnit;
	}

	public void setFractionalUnit(java.lang.Boolean fractionalUnit) {
		this.fractionalUnit = fractionalUnit;
	}

	public java.lang.Integer getPizzaSectionModeType() {
		// An unset mode reads as Integer 0.
		return pizzaSectionModeType == null ? Integer.valueOf(0) : pizzaSectionModeType;
	}

	public void setPizzaSectionModeType(java.lang.Integer pizzaSectionModeType) {
		this.pizzaSectionModeType = pizzaSectionModeType;
	}

	public java.lang.String getPrinterGroupId() {
		return printerGroupId;
	}

	public void setPrinterGroupId(java.lang.String printerGroupId) {
		this.printerGroupId = printerGroupId;
	}

	public java.lang.String getDiscountsProperty() {
		// discountsProperty, taxesProperty and cookingInstructionsProperty are plain strings. This
		// class stores and returns them unparsed, so any structure inside them is not checked
		// here.
		return discountsProperty;
	}

	public void setDiscountsProperty(java.lang.String discountsProperty) {
		this.discountsProperty = discountsProperty;
	}

	public java.lang.String getTaxesProperty() {
		return taxesProperty;
	}

	public void setTaxesProperty(java.lang.String taxesProperty) {
		this.taxesProperty = taxesProperty;
	}

	public java.lang.String getCookingInstructionsProperty() {
		return cookingInstructionsProperty;
	}

	public void setCookingInstructionsProperty(java.lang.String cookingInstructionsProperty) {
		this.cookingInstructionsProperty = cookingInstructionsProperty;
	}

	public java.lang.Integer getDataVersion() {
		// An unset dataVersion reads as 0. It is a separate field from version, and neither
		// accessor increments anything.
		return dataVersion == null ? Integer.valueOf(0) : dataVersion;
	}

	public void setDataVersion(java.lang.Integer dataVersion) {
		this.dataVersion = dataVersion;
	}

	/** Discounts apply to an item unless it is marked otherwise (gift cards, some services). */
	public java.lang.Boolean isTicketDiscountApplicable() {
		// Unlike the other flag getters, null reads as TRUE here. An item whose flag was never set
		// counts as applicable, and only an explicit FALSE turns it off.
		return ticketDiscountApplicable == null ? Boolean.TRUE : ticketDiscountApplicable;
	}

	public void setTicketDiscountApplicable(java.lang.Boolean ticketDiscountApplicable) {
		this.ticketDiscountApplicable = ticketDiscountApplicable;
	}

	@javax.xml.bind.annotation.XmlTransient
	public com.telvelix.model.Ticket getTicket() {
		return ticket;
	}

	public void setTicket(com.telvelix.model.Ticket ticket) {
		this.ticket = ticket;
	}

	public java.util.List<com.telvelix.model.TicketItemModifierGroup> getTicketItemModifierGroups() {
		// Returns the list itself, not a copy. Adding or removing through the result changes this
		// item's groups directly.
		return ticketItemModifierGroups;
	}

	public void setTicketItemModifierGroups(java.util.List<com.telvelix.model.TicketItemModifierGroup> ticketItemModifierGroups) {
		// Keeps the given list reference as is, null included. Later changes made through that
		// same list show up here.
		this.ticketItemModifierGroups = ticketItemModifierGroups;
	}

	public void addToticketItemModifierGroups(com.telvelix.model.TicketItemModifierGroup obj) {
		// Recreates a list when a setter call left it null, so adding works even after
		// setTicketItemModifierGroups(null). The object is appended with no null or duplicate
		// check, so the same group can be added twice.
		if (null == getTicketItemModifierGroups()) {
			setTicketItemModifierGroups(new java.util.ArrayList<com.telvelix.model.TicketItemModifierGroup>());
		}
		getTicketItemModifierGroups().add(obj);
	}

	public java.lang.Boolean getService() {
		// Unlike the other flag getters, this returns the raw field. An unset service flag comes
		// back null, and unboxing it to boolean would throw NullPointerException.
		return service;
	}

	public void setService(java.lang.Boolean service) {
		this.service = service;
	}

	public java.lang.String getProperties() {
		// Stored and returned as a raw string with no parsing in this class.
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	/**
	 * The items a combo item is made of (empty for any other item).
	 */

	private java.lang.Boolean rentalItem;
	private java.lang.Integer rentalDuration;
	private java.lang.String rentalDurationType;
	private java.util.Date rentalStartDate;
	private java.util.Date rentalEndDate;
	private java.lang.String rentalStatus;

	public java.lang.Boolean isRentalItem() {
		// Same result as getRentalItem below. Both map null to FALSE and read the same field.
		return rentalItem == null ? Boolean.FALSE : rentalItem;
	}

	public java.lang.Boolean getRentalItem() {
		return rentalItem == null ? Boolean.FALSE : rentalItem;
	}

	public void setRentalItem(java.lang.Boolean rentalItem) {
		this.rentalItem = rentalItem;
	}

	public java.lang.Integer getRentalDuration() {
		// An unset duration reads as 0 through autoboxing of the literal. The unit lives in
		// rentalDurationType, and no dates are derived here, since rentalStartDate and
		// rentalEndDate are set separately.
		return rentalDuration == null ? 0 : rentalDuration;
	}

	public void setRentalDuration(java.lang.Integer rentalDuration) {
		this.rentalDuration = rentalDuration;
	}

	public java.lang.String getRentalDurationType() {
		return rentalDurationType;
	}

	public void setRentalDurationType(java.lang.String rentalDurationType) {
		this.rentalDurationType = rentalDurationType;
	}

	public java.util.Date getRentalStartDate() {
		return rentalStartDate;
	}

	public void setRentalStartDate(java.util.Date rentalStartDate) {
		this.rentalStartDate = rentalStartDate;
	}

	public java.util.Date getRentalEndDate() {
		return rentalEndDate;
	}

	public void setRentalEndDate(java.util.Date rentalEndDate) {
		this.rentalEndDate = rentalEndDate;
	}

	public java.lang.String getRentalStatus() {
		return rentalStatus;
	}

	public void setRentalStatus(java.lang.String rentalStatus) {
		this.rentalStatus = rentalStatus;
	}

	private java.lang.String voidReason;

	public java.lang.String getVoidReason() {
		return voidReason;
	}

	public void setVoidReason(java.lang.String voidReason) {
		this.voidReason = voidReason;
	}

	public java.lang.Long getVersion() {
		// An unset version reads as 0L.
		return version == null ? Long.valueOf(0) : version;
	}

	public void setVersion(java.lang.Long version) {
		this.version = version;
	}

	public java.lang.Boolean isPaid() {
		return paid == null ? Boolean.FALSE : paid;
	}

	public void setPaid(java.lang.Boolean paid) {
		this.paid = paid;
	}

	public java.lang.Boolean isCloudSynced() {
		// cloudSynced and hasSyncError are independent. Setting one does not clear the other, so
		// an item can report being synced and having a sync error at once.
		return cloudSynced == null ? Boolean.FALSE : cloudSynced;
	}

	public void setCloudSynced(java.lang.Boolean cloudSynced) {
		this.cloudSynced = cloudSynced;
	}

	public java.lang.Boolean isHasSyncError() {
		return hasSyncError == null ? Boolean.FALSE : hasSyncError;
	}

	public void setHasSyncError(java.lang.Boolean hasSyncError) {
		this.hasSyncError = hasSyncError;
	}

	/** The YellowDog store the item's sale is reported to (YellowDog sync). */
	public java.lang.String getYellowDogStoreId() {
		return yellowDogStoreId;
	}

	public void setYellowDogStoreId(java.lang.String yellowDogStoreId) {
		this.yellowDogStoreId = yellowDogStoreId;
	}

	public java.lang.Boolean isYellowDogSynced() {
		// This flag and the store id above it are separate fields, and neither setter changes the
		// other.
		return yellowDogSynced == null ? Boolean.FALSE : yellowDogSynced;
	}

	public void setYellowDogSynced(java.lang.Boolean yellowDogSynced) {
		this.yellowDogSynced = yellowDogSynced;
	}

	public java.lang.Boolean isMemberInventoryEnable() {
		return memberInventoryEnable == null ? Boolean.FALSE : memberInventoryEnable;
	}

	public void setMemberInventoryEnable(java.lang.Boolean memberInventoryEnable) {
		this.memberInventoryEnable = memberInventoryEnable;
	}

	public java.lang.String getVoidedItemId() {
		return voidedItemId;
	}

	public void setVoidedItemId(java.lang.String voidedItemId) {
		this.voidedItemId = voidedItemId;
	}

	public java.lang.String getCourseId() {
		return courseId;
	}

	public void setCourseId(java.lang.String courseId) {
		this.courseId = courseId;
	}

	/**
	 * outletId and parentTicketItemId are plain string ids. This class does not link them to any
	 * loaded object or check that they exist.
	 */
	private java.lang.String outletId;
	private java.lang.String parentTicketItemId;

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.Boolean getComboChild() {
		// Identical to isComboChild, mapping null to FALSE. The class has no setter named for this
		// getter besides setComboChild.
		return comboChild == null ? Boolean.FALSE : comboChild;
	}

	public java.lang.String getParentTicketItemId() {
		return parentTicketItemId;
	}

	public void setParentTicketItemId(java.lang.String parentTicketItemId) {
		this.parentTicketItemId = parentTicketItemId;
	}

	@Override
	public boolean equals(Object obj) {
		// Only com.telvelix.model.TicketItem instances can compare equal. Null or any other object
		// gives false before the cast, so the cast below cannot throw ClassCastException.
		if (null == obj || !(obj instanceof com.telvelix.model.TicketItem)) {
			return false;
		}
		com.telvelix.model.TicketItem other = (com.telvelix.model.TicketItem) obj;
		// While either side lacks an id, only the very same object counts as equal, so two unsaved
		// items with identical contents stay distinct. This matches hashCode, which uses the
		// identity hash until an id exists.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		// With both ids present, equality is by id alone. Two items with id "A" are equal even if
		// every other field differs.
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		// The sentinel check computes the hash at most once per id. A computed hash that happens
		// to equal Integer.MIN_VALUE is recomputed on every call, with the same result each time.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// Without an id, the identity hash is returned and not cached. Once an id is set,
				// the next call switches to the id-based value, so the hash changes at that
				// moment.
				return super.hashCode();
			}
			// Hashes the string made of the class name, ":" and the id's hash. For a TicketItem
			// with id "A" (hash 65), that is the hash of "com.telvelix.model.TicketItem:65".
			// getClass() makes the result depend on the runtime class.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	private String unitType;

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	private Double unitCost;

	public Double getUnitCost() {
		// Unlike the other amount getters, this returns the raw field. An unset cost comes back
		// null rather than 0.0.
		return unitCost;
	}

	public void setUnitCost(Double unitCost) {
		this.unitCost = unitCost;
	}

	private Boolean itemWasted;

	public Boolean getItemWasted() {
		// Returns the raw Boolean, which is null when unset. isItemWasted below reduces the same
		// field to a primitive that is true only for Boolean.TRUE.
		return itemWasted;
	}

	public void setItemWasted(Boolean itemWasted) {
		this.itemWasted = itemWasted;
	}

	private Boolean shipped;

	public Boolean getShipped() {
		// Raw Boolean, null when unset. isShipped below gives the null-free primitive view of the
		// same field.
		return shipped;
	}

	public void setShipped(Boolean shipped) {
		this.shipped = shipped;
	}

	public boolean isItemWasted() {
		// Boolean.TRUE.equals gives false for both null and FALSE, so this never throws on an
		// unset flag.
		return Boolean.TRUE.equals(itemWasted);
	}

	public boolean isShipped() {
		// Same rule as isItemWasted: only a stored Boolean.TRUE yields true.
		return Boolean.TRUE.equals(shipped);
	}

	/**
	 * Declared next to its field rather than with the other PROP_ constants. Like them, it holds
	 * the property name "seat".
	 */
	public static String PROP_SEAT = "seat"; //$NON-NLS-1$

	private com.telvelix.model.TicketItemSeat seat;

	public com.telvelix.model.TicketItemSeat getSeat() {
		return seat;
	}

	public void setSeat(com.telvelix.model.TicketItemSeat seat) {
		this.seat = seat;
	}

	private Boolean deleted;

	public Boolean getDeleted() {
		// Returns the raw Boolean with no default, so an unset deleted flag reads as null.
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}
}
