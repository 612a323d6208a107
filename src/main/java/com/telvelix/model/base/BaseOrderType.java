package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the OrderType table.
 */
public abstract class BaseOrderType implements Comparable, Serializable {

	public static String REF = "OrderType"; //$NON-NLS-1$
	/**
	 * Each PROP_ value equals the field name it refers to, so renaming a field means updating the
	 * constant too.
	 */
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_SALES_AREA_ID = "salesAreaId"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_ENABLED = "enabled"; //$NON-NLS-1$
	public static String PROP_SHOW_IN_LOGIN_SCREEN = "showInLoginScreen"; //$NON-NLS-1$
	public static String PROP_CLOSE_ON_PAID = "closeOnPaid"; //$NON-NLS-1$
	public static String PROP_DINE_IN = "dineIn"; //$NON-NLS-1$
	public static String PROP_TAKE_OUT = "takeOut"; //$NON-NLS-1$
	public static String PROP_RETAIL_ORDER = "retailOrder"; //$NON-NLS-1$
	public static String PROP_BAR_TAB = "barTab"; //$NON-NLS-1$
	public static String PROP_DELIVERY = "delivery"; //$NON-NLS-1$
	public static String PROP_REQUIRED_CUSTOMER_DATA = "requiredCustomerData"; //$NON-NLS-1$
	public static String PROP_SHOW_GUEST_SELECTION = "showGuestSelection"; //$NON-NLS-1$
	public static String PROP_SHOW_TABLE_SELECTION = "showTableSelection"; //$NON-NLS-1$
	public static String PROP_SHOULD_PRINT_TO_KITCHEN = "shouldPrintToKitchen"; //$NON-NLS-1$

	// constructors
	public BaseOrderType() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseOrderType(java.lang.String id) {
		this.setId(id);
		// Runs after the id is set, so an overriding initialize can read it.
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	private java.lang.String name;
	private java.lang.Boolean enabled;
	private java.lang.Boolean showInLoginScreen;
	private java.lang.Boolean closeOnPaid;
	private java.lang.Boolean dineIn;
	private java.lang.Boolean takeOut;
	private java.lang.Boolean retailOrder;
	private java.lang.Boolean barTab;
	/** A delivery order type; one that needs a customer; one that asks the number of guests. */
	private java.lang.Boolean delivery;
	private java.lang.Boolean requiredCustomerData;
	private java.lang.Boolean showGuestSelection;
	/** The table map offers reordering a table's ticket. */
	private java.lang.Boolean enableReorder;

	/**
	 * Null reads as false, so an unset flag and an explicit false look the same to callers. The
	 * setter still stores null.
	 */
	public java.lang.Boolean isEnableReorder() {
		return enableReorder == null ? Boolean.FALSE : enableReorder;
	}

	public void setEnableReorder(java.lang.Boolean enableReorder) {
		this.enableReorder = enableReorder;
	}

	public java.lang.Boolean isDelivery() {
		// Covers delivery alone; requiredCustomerData and showGuestSelection are separate fields
		// with their own getters.
		return delivery == null ? Boolean.FALSE : delivery;
	}

	public void setDelivery(java.lang.Boolean delivery) {
		this.delivery = delivery;
	}

	public java.lang.Boolean isRequiredCustomerData() {
		return requiredCustomerData == null ? Boolean.FALSE : requiredCustomerData;
	}

	public void setRequiredCustomerData(java.lang.Boolean requiredCustomerData) {
		this.requiredCustomerData = requiredCustomerData;
	}

	public java.lang.Boolean isShowGuestSelection() {
		return showGuestSelection == null ? Boolean.FALSE : showGuestSelection;
	}

	public void setShowGuestSelection(java.lang.Boolean showGuestSelection) {
		this.showGuestSelection = showGuestSelection;
	}
	private java.lang.Boolean showTableSelection;
	private java.lang.Boolean shouldPrintToKitchen;
	/**
	 * The Dates are kept by reference, so a caller changing a returned Date changes this object.
	 */
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;
	/**
	 * These lists are stored and returned as the same object, not copied, so changes through
	 * either reference are shared. They may be null.
	 */
	private java.util.List<com.telvelix.model.MenuCategory> categories;
	private java.util.List<com.telvelix.model.Department> departments;
	private java.util.List<com.telvelix.model.TerminalType> terminalTypes;
	private java.lang.String imageData;

	/**
	 * Return the unique identifier of this class
	 */
	public java.lang.String getId() {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 */
	public void setId(java.lang.String id) {
		this.id = id;
		// Clears the cached hash so it is recomputed from the new id on the next call.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	/**
	 * Like every is-getter here, this turns null into Boolean.FALSE, so the result can be unboxed
	 * without a null check.
	 */
	public java.lang.Boolean isEnabled() {
		return enabled == null ? Boolean.FALSE : enabled;
	}

	public void setEnabled(java.lang.Boolean enabled) {
		this.enabled = enabled;
	}

	public java.lang.Boolean isShowInLoginScreen() {
		return showInLoginScreen == null ? Boolean.FALSE : showInLoginScreen;
	}

	public void setShowInLoginScreen(java.lang.Boolean showInLoginScreen) {
		this.showInLoginScreen = showInLoginScreen;
	}

	public java.lang.Boolean isCloseOnPaid() {
		return closeOnPaid == null ? Boolean.FALSE : closeOnPaid;
	}

	public void setCloseOnPaid(java.lang.Boolean closeOnPaid) {
		this.closeOnPaid = closeOnPaid;
	}

	public java.lang.Boolean isDineIn() {
		return dineIn == null ? Boolean.FALSE : dineIn;
	}

	public void setDineIn(java.lang.Boolean dineIn) {
		this.dineIn = dineIn;
	}

	public java.lang.Boolean isTakeOut() {
		return takeOut == null ? Boolean.FALSE : takeOut;
	}

	public void setTakeOut(java.lang.Boolean takeOut) {
		this.takeOut = takeOut;
	}

	public java.lang.Boolean isRetailOrder() {
		return retailOrder == null ? Boolean.FALSE : retailOrder;
	}

	public void setRetailOrder(java.lang.Boolean retailOrder) {
		this.retailOrder = retailOrder;
	}

	public java.lang.Boolean isBarTab() {
		return barTab == null ? Boolean.FALSE : barTab;
	}

	public void setBarTab(java.lang.Boolean barTab) {
		this.barTab = barTab;
	}

	public java.lang.Boolean isShowTableSelection() {
		return showTableSelection == null ? Boolean.FALSE : showTableSelection;
	}

	public void setShowTableSelection(java.lang.Boolean showTableSelection) {
		this.showTableSelection = showTableSelection;
	}

	/**
	 * Whether the orders of this type go to the kitchen.
	 */
	public java.lang.Boolean isShouldPrintToKitchen() {
		return shouldPrintToKitchen == null ? Boolean.FALSE : shouldPrintToKitchen;
	}

	public void setShouldPrintToKitchen(java.lang.Boolean shouldPrintToKitchen) {
		this.shouldPrintToKitchen = shouldPrintToKitchen;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof com.telvelix.model.OrderType))
			return false;
		else {
			com.telvelix.model.OrderType orderType = (com.telvelix.model.OrderType) obj;
			// Unless both ids are set, only the same instance counts as equal; otherwise the ids
			// alone decide.
			if (null == this.getId() || null == orderType.getId())
				return (this == obj);
			else
				return (this.getId().equals(orderType.getId()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			else {
				// For id "a", whose hash is 97, the cached value is the hash of the runtime class
				// name followed by ":97".
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode(); //$NON-NLS-1$
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Returns 1 when the other hash is larger, so larger hashes sort first. Different order
		// types with equal hashes compare as 0.
		if (obj.hashCode() > hashCode())
			return 1;
		else if (obj.hashCode() < hashCode())
			return -1;
		else
			return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}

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

	/**
	 * A record whose deleted flag was never set reads as not deleted.
	 */
	public java.lang.Boolean isDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public java.util.List<com.telvelix.model.MenuCategory> getCategories() {
		return categories;
	}

	public void setCategories(java.util.List<com.telvelix.model.MenuCategory> categories) {
		this.categories = categories;
	}

	public java.util.List<com.telvelix.model.Department> getDepartments() {
		return departments;
	}

	public void setDepartments(java.util.List<com.telvelix.model.Department> departments) {
		this.departments = departments;
	}

	public java.util.List<com.telvelix.model.TerminalType> getTerminalTypes() {
		return terminalTypes;
	}

	public void setTerminalTypes(java.util.List<com.telvelix.model.TerminalType> terminalTypes) {
		this.terminalTypes = terminalTypes;
	}

	public java.lang.String getImageData() {
		return imageData;
	}

	public void setImageData(java.lang.String imageData) {
		this.imageData = imageData;
	}

	/**
	 * PROP_SALES_AREA_ID refers to this field.
	 */
	private java.lang.String salesAreaId;

	public java.lang.String getSalesAreaId() {
		return salesAreaId;
	}

	public void setSalesAreaId(java.lang.String salesAreaId) {
		this.salesAreaId = salesAreaId;
	}
}
