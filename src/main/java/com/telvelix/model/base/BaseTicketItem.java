package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of an item of a ticket (table TICKET_ITEM, mapping hibernate/TicketItem.hbm.xml).
 */
public abstract class BaseTicketItem implements Serializable {

	public static String REF = "TicketItem"; //$NON-NLS-1$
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
	public static String PROP_ITEM_ID = "itemId"; //$NON-NLS-1$
	public static String PROP_ITEM_COUNT = "itemCount"; //$NON-NLS-1$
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
	public static String PROP_COOKING_INSTRUCTIONS = "cookingInstructions"; //$NON-NLS-1$
	public static String PROP_TICKET = "ticket"; //$NON-NLS-1$
	public static String PROP_TICKET_ITEM_MODIFIER_GROUPS = "ticketItemModifierGroups"; //$NON-NLS-1$
	public static String PROP_SERVICE = "service"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_COMBO_ITEMS = "comboItems"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String itemId;
	private java.lang.Integer itemCount;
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
	private java.lang.String cookingInstructions;
	private com.telvelix.model.Ticket ticket;
	private java.util.List<com.telvelix.model.TicketItemModifierGroup> ticketItemModifierGroups = new java.util.ArrayList<>();
	private java.lang.Boolean service;
	private java.lang.String properties;
	private java.util.List<com.telvelix.model.TicketItem> comboItems = new java.util.ArrayList<>();

	public BaseTicketItem() {
	}

	public BaseTicketItem(java.lang.String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getItemId() {
		return itemId;
	}

	public void setItemId(java.lang.String itemId) {
		this.itemId = itemId;
	}

	public java.lang.Integer getItemCount() {
		return itemCount == null ? Integer.valueOf(0) : itemCount;
	}

	public void setItemCount(java.lang.Integer itemCount) {
		this.itemCount = itemCount;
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
		return subtotalAmount == null ? Double.valueOf(0) : subtotalAmount;
	}

	public void setSubtotalAmount(java.lang.Double subtotalAmount) {
		this.subtotalAmount = subtotalAmount;
	}

	public java.lang.Double getSubtotalAmountWithoutModifiers() {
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

	public java.lang.String getCookingInstructions() {
		return cookingInstructions;
	}

	public void setCookingInstructions(java.lang.String cookingInstructions) {
		this.cookingInstructions = cookingInstructions;
	}

	public com.telvelix.model.Ticket getTicket() {
		return ticket;
	}

	public void setTicket(com.telvelix.model.Ticket ticket) {
		this.ticket = ticket;
	}

	public java.util.List<com.telvelix.model.TicketItemModifierGroup> getTicketItemModifierGroups() {
		return ticketItemModifierGroups;
	}

	public void setTicketItemModifierGroups(java.util.List<com.telvelix.model.TicketItemModifierGroup> ticketItemModifierGroups) {
		this.ticketItemModifierGroups = ticketItemModifierGroups;
	}

	public void addToticketItemModifierGroups(com.telvelix.model.TicketItemModifierGroup obj) {
		if (null == getTicketItemModifierGroups()) {
			setTicketItemModifierGroups(new java.util.ArrayList<com.telvelix.model.TicketItemModifierGroup>());
		}
		getTicketItemModifierGroups().add(obj);
	}

	public java.lang.Boolean getService() {
		return service;
	}

	public void setService(java.lang.Boolean service) {
		this.service = service;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	/**
	 * The items a combo item is made of (empty for any other item).
	 */
	public java.util.List<com.telvelix.model.TicketItem> getComboItems() {
		return comboItems;
	}

	public void setComboItems(java.util.List<com.telvelix.model.TicketItem> comboItems) {
		this.comboItems = comboItems;
	}

	private java.lang.Boolean rentalItem;
	private java.lang.Integer rentalDuration;
	private java.lang.String rentalDurationType;
	private java.util.Date rentalStartDate;
	private java.util.Date rentalEndDate;
	private java.lang.String rentalStatus;

	public java.lang.Boolean isRentalItem() {
		return rentalItem == null ? Boolean.FALSE : rentalItem;
	}

	public java.lang.Boolean getRentalItem() {
		return rentalItem == null ? Boolean.FALSE : rentalItem;
	}

	public void setRentalItem(java.lang.Boolean rentalItem) {
		this.rentalItem = rentalItem;
	}

	public java.lang.Integer getRentalDuration() {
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

	private java.lang.String outletId;
	private java.lang.Boolean comboChild;
	private java.lang.String parentTicketItemId;
	private java.lang.String parentTicketId;
	private java.lang.String parentTicketOutletId;

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.Boolean isComboChild() {
		return comboChild == null ? Boolean.FALSE : comboChild;
	}

	public java.lang.Boolean getComboChild() {
		return comboChild == null ? Boolean.FALSE : comboChild;
	}

	public void setComboChild(java.lang.Boolean comboChild) {
		this.comboChild = comboChild;
	}

	public java.lang.String getParentTicketItemId() {
		return parentTicketItemId;
	}

	public void setParentTicketItemId(java.lang.String parentTicketItemId) {
		this.parentTicketItemId = parentTicketItemId;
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

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.TicketItem)) {
			return false;
		}
		com.telvelix.model.TicketItem other = (com.telvelix.model.TicketItem) obj;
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
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}
}
