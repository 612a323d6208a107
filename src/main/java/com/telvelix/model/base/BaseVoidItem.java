/*
 * Records one voided sale line: ticket, menu item, quantity, total price, reason, the user who
 * voided it, drawer, outlet, date and whether the item was wasted. It also holds a version and
 * last-update and last-sync times. Numeric and boolean getters turn null into 0 or false, while
 * id, text and date getters pass null through. Identity follows the id: equals, hashCode and
 * compareTo key on it, and setId clears the cached hash. Both constructors end with the
 * initialize() hook.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the VoidItem table.
 */
public abstract class BaseVoidItem implements Comparable, Serializable {

	/**
	 * Property-name constants for criteria queries; each must match a mapped property name.
	 */
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String REF = "VoidItem"; //$NON-NLS-1$
	public static String PROP_CASH_DRAWER_ID = "cashDrawerId"; //$NON-NLS-1$
	public static String PROP_VOID_REASON = "voidReason"; //$NON-NLS-1$
	public static String PROP_QUANTITY = "quantity"; //$NON-NLS-1$
	public static String PROP_TOTAL_PRICE = "totalPrice"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_VOID_DATE = "voidDate"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM_ID = "menuItemId"; //$NON-NLS-1$
	public static String PROP_ITEM_WASTED = "itemWasted"; //$NON-NLS-1$
	public static String PROP_VOID_BY_USER_ID = "voidByUserId"; //$NON-NLS-1$

	// constructors
	public BaseVoidItem() {
		// In the id constructor initialize() runs after setId, so an override can read the id.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseVoidItem(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE is the not-computed marker; setId resets to it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields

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
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Related records are kept as string ids, not object references.
	 */
	private java.lang.String cashDrawerId;
	private java.lang.String voidReason;
	private java.lang.Double quantity;
	private java.lang.Double totalPrice;
	private java.lang.String outletId;
	private java.util.Date voidDate;
	private java.lang.String ticketId;
	private java.lang.String menuItemId;
	/**
	 * Null means not recorded; isItemWasted reports it as false.
	 */
	private java.lang.Boolean itemWasted;
	private java.lang.String voidByUserId;

	public java.lang.String getTicketId() {
		return ticketId;
	}

	public void setTicketId(java.lang.String ticketId) {
		this.ticketId = ticketId;
	}

	public java.lang.String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(java.lang.String menuItemId) {
		this.menuItemId = menuItemId;
	}

	/**
	 * Returns Boolean.FALSE for null so callers can unbox safely.
	 */
	public java.lang.Boolean isItemWasted() {
		return itemWasted == null ? Boolean.FALSE : itemWasted;
	}

	public void setItemWasted(java.lang.Boolean itemWasted) {
		this.itemWasted = itemWasted;
	}

	public java.lang.String getVoidByUserId() {
		return voidByUserId;
	}

	public void setVoidByUserId(java.lang.String voidByUserId) {
		this.voidByUserId = voidByUserId;
	}

	public java.lang.String getCashDrawerId() {
		return cashDrawerId;
	}

	public void setCashDrawerId(java.lang.String cashDrawerId) {
		this.cashDrawerId = cashDrawerId;
	}

	public java.lang.String getVoidReason() {
		return voidReason;
	}

	public void setVoidReason(java.lang.String voidReason) {
		this.voidReason = voidReason;
	}

	public java.lang.Double getQuantity() {
		// A null quantity reads as 0.0, so a freshly built item reports 0.0 until setQuantity is
		// called.
		return quantity == null ? Double.valueOf(0) : quantity;
	}

	public void setQuantity(java.lang.Double quantity) {
		this.quantity = quantity;
	}

	public java.lang.Double getTotalPrice() {
		// Same null-to-0.0 rule as quantity; sums over these values never meet null.
		return totalPrice == null ? Double.valueOf(0) : totalPrice;
	}

	public void setTotalPrice(java.lang.Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.util.Date getVoidDate() {
		return voidDate;
	}

	public void setVoidDate(java.util.Date voidDate) {
		this.voidDate = voidDate;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		// Only com.telvelix.model.VoidItem instances, subclasses included, can be equal.
		if (!(obj instanceof com.telvelix.model.VoidItem))
			return false;
		else {
			com.telvelix.model.VoidItem voidItem = (com.telvelix.model.VoidItem) obj;
			// If either side has no id, only the same instance counts as equal.
			if (null == this.getId() || null == voidItem.getId())
				return (this == obj);
			else
				return (this.getId().equals(voidItem.getId()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			else {
				// The hash is built from the class name, a colon and the id's hash, then cached in
				// the field until setId resets it.
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode(); //$NON-NLS-1$
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Returns 1 when the other hash is larger, -1 when smaller, 0 on a tie, giving descending
		// hash order.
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

	/**
	 * Nullable with no default, unlike quantity and price; getVersion returns it as stored.
	 */
	private Long version;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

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
}
