/*
 * Holds a table on a floor plan: name, capacity and minimum capacity, position and button size,
 * floor, status, current booking, customer name, table types, a properties map, sales area, outlet
 * and sync times. The numeric getters turn null into 0, so callers get a value even for an unset
 * column. Identity is the Integer id. equals compares ids, hashCode caches a value built from the
 * runtime class name and id until setId clears it, and compareTo orders by those hashes.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the ShopTable table.
 */
public abstract class BaseShopTable implements Comparable, Serializable {

	/**
	 * Each PROP_ string matches a field name below; renaming a field means changing its constant
	 * too.
	 */
	public static String REF = "ShopTable"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_SALES_AREA_ID = "salesAreaId"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_CAPACITY = "capacity"; //$NON-NLS-1$
	public static String PROP_FLOOR = "floor"; //$NON-NLS-1$
	public static String PROP_CURRENT_BOOKING_ID = "currentBookingId"; //$NON-NLS-1$
	public static String PROP_SHOP_TABLE_STATUS = "shopTableStatus"; //$NON-NLS-1$

	// constructors
	public BaseShopTable() {
		// Both constructors end in the empty initialize() hook. A subclass override runs before
		// that subclass's own field initializers.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseShopTable(java.lang.Integer id) {
		// The id is set before initialize(), so an override can already read it.
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.Integer id;

	// fields
	private java.lang.String name;
	private java.lang.String outletId;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	/**
	 * Return the unique identifier of this class
	 */
	public java.lang.Integer getId() {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 */
	public void setId(java.lang.Integer id) {
		this.id = id;
		// Resets the cached hash so hashCode() next derives from this id.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	private com.telvelix.model.ShopTableStatus shopTableStatus;
	private java.lang.Integer capacity;
	/** The table's place on its floor plan, in pixels. */
	private java.lang.Integer x;
	private java.lang.Integer y;
	/**
	 * Points to the ShopFloor for this table; setFloor alone does not add the table to that
	 * floor's tables set.
	 */
	private com.telvelix.model.ShopFloor floor;
	/** The booking that holds the table now; null for none. */
	private java.lang.String currentBookingId;

	public java.lang.Integer getCapacity() {
		// Null reads as 0, so a table with no stored capacity reports 0 seats instead of failing
		// when unboxed.
		return capacity == null ? 0 : capacity;
	}

	public void setCapacity(java.lang.Integer capacity) {
		this.capacity = capacity;
	}

	public java.lang.Integer getX() {
		// An unset position reads as 0, so a table with neither x nor y stored reports (0,0).
		return x == null ? 0 : x;
	}

	public void setX(java.lang.Integer x) {
		this.x = x;
	}

	public java.lang.Integer getY() {
		return y == null ? 0 : y;
	}

	public void setY(java.lang.Integer y) {
		this.y = y;
	}

	public com.telvelix.model.ShopFloor getFloor() {
		return floor;
	}

	public void setFloor(com.telvelix.model.ShopFloor floor) {
		this.floor = floor;
	}

	public java.lang.String getCurrentBookingId() {
		return currentBookingId;
	}

	public void setCurrentBookingId(java.lang.String currentBookingId) {
		this.currentBookingId = currentBookingId;
	}

	public com.telvelix.model.ShopTableStatus getShopTableStatus() {
		return shopTableStatus;
	}

	public void setShopTableStatus(com.telvelix.model.ShopTableStatus shopTableStatus) {
		this.shopTableStatus = shopTableStatus;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof com.telvelix.model.ShopTable))
			return false;
		else {
			com.telvelix.model.ShopTable shopTable = (com.telvelix.model.ShopTable) obj;
			// Equality is by id when both tables have one; otherwise only the same instance is
			// equal.
			if (null == this.getId() || null == shopTable.getId())
				return (this == obj);
			else
				return (this.getId().equals(shopTable.getId()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// Without an id the identity hash is returned and nothing is cached.
			if (null == this.getId())
				return super.hashCode();
			else {
				// Example: id 12 has Integer hash 12, so the string is the class name plus ":12",
				// and that string's hashCode is cached.
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode(); //$NON-NLS-1$
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Returns 1 when the other hash is larger, so ascending order runs from highest hash to
		// lowest. A null argument throws NullPointerException.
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

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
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

	private java.lang.String salesAreaId;
	/** The fewest guests a booking seats at the table; the booking's customer; notes by name (e.g. RES_NO). */
	private java.lang.Integer minCapacity;
	private java.lang.String customerName;
	/**
	 * No default map is created; getProperties() returns null until one is set.
	 */
	private java.util.Map<String, String> properties;
	/** The kinds of table it is (e.g. window, booth). */
	private java.util.List<com.telvelix.model.ShopTableType> types;

	public java.lang.Integer getMinCapacity() {
		// Like capacity, an unset minimum reads as 0.
		return minCapacity == null ? Integer.valueOf(0) : minCapacity;
	}

	public void setMinCapacity(java.lang.Integer minCapacity) {
		this.minCapacity = minCapacity;
	}

	public java.lang.String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(java.lang.String customerName) {
		this.customerName = customerName;
	}

	public java.util.Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(java.util.Map<String, String> properties) {
		this.properties = properties;
	}

	/**
	 * Returns the list as held, or null if none was set; nothing here creates one.
	 */
	public java.util.List<com.telvelix.model.ShopTableType> getTypes() {
		return types;
	}

	public void setTypes(java.util.List<com.telvelix.model.ShopTableType> types) {
		this.types = types;
	}

	/** The table button's own size; 0 where the store's button size is used. */
	private java.lang.Integer width;
	private java.lang.Integer height;

	public java.lang.Integer getWidth() {
		// A null width or height reads as 0, the same as a stored 0, so callers cannot tell the
		// two apart.
		return width == null ? Integer.valueOf(0) : width;
	}

	public void setWidth(java.lang.Integer width) {
		this.width = width;
	}

	public java.lang.Integer getHeight() {
		return height == null ? Integer.valueOf(0) : height;
	}

	public void setHeight(java.lang.Integer height) {
		this.height = height;
	}

	public java.lang.String getSalesAreaId() {
		return salesAreaId;
	}

	public void setSalesAreaId(java.lang.String salesAreaId) {
		this.salesAreaId = salesAreaId;
	}
}
