/*
 * Describes a terminal: name, terminal key, location, outlet, department and sales area ids,
 * inventory in and out location ids, flags for being active and having a cash drawer, update and
 * sync times, and a settings map. It also holds the open cash drawer and its assigned user as
 * objects. The id is an Integer, and equals, hashCode and compareTo all depend on it, with the
 * hash cached until setId resets it. The getters for the two flags supply defaults when the stored
 * value is null.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A machine the program runs on, found by its terminal key (the machine's id). Mapped in
 * hibernate/Terminal.hbm.xml.
 */
public abstract class BaseTerminal implements Comparable, Serializable {

	public static String PROP_DEPARTMENT_ID = "departmentId"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String REF = "Terminal"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_SALES_AREA_ID = "salesAreaId"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_TERMINAL_KEY = "terminalKey"; //$NON-NLS-1$
	public static String PROP_LOCATION = "location"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_ACTIVE = "active"; //$NON-NLS-1$
	public static String PROP_HAS_CASH_DRAWER = "hasCashDrawer"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$

	/**
	 * Integer.MIN_VALUE marks the cached hash as unset.
	 */
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * An Integer, unlike the String ids here; null until assigned.
	 */
	private Integer id;
	private String name;
	private String terminalKey;
	private String location;
	private String outletId;
	/**
	 * Boxed flags; isActive and isHasCashDrawer read null as a default.
	 */
	private Boolean active;
	private Boolean hasCashDrawer;
	private Date lastUpdateTime;
	private Map<String, String> properties;
	private com.telvelix.model.CashDrawer currentCashDrawer;
	private com.telvelix.model.User assignedUser;

	public BaseTerminal() {
	}

	public BaseTerminal(Integer id) {
		this.setId(id);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
		// The hash depends on the id, so the cache must be cleared whenever the id changes.
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * The drawer open on this terminal now, null when none is.
	 */
	public com.telvelix.model.CashDrawer getCurrentCashDrawer() {
		return currentCashDrawer;
	}

	public com.telvelix.model.User getAssignedUser() {
		return assignedUser;
	}

	public void setCurrentCashDrawer(com.telvelix.model.CashDrawer currentCashDrawer) {
		this.currentCashDrawer = currentCashDrawer;
	}

	/**
	 * The user the open drawer is assigned to.
	 */
	public void setAssignedUser(com.telvelix.model.User assignedUser) {
		this.assignedUser = assignedUser;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTerminalKey() {
		return terminalKey;
	}

	public void setTerminalKey(String terminalKey) {
		this.terminalKey = terminalKey;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	/**
	 * A terminal whose flag was never set counts as active, so only an explicit FALSE deactivates
	 * it.
	 */
	public Boolean isActive() {
		return active == null ? Boolean.TRUE : active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	/**
	 * The opposite default: without a stored value, the terminal has no cash drawer.
	 */
	public Boolean isHasCashDrawer() {
		return hasCashDrawer == null ? Boolean.FALSE : hasCashDrawer;
	}

	public void setHasCashDrawer(Boolean hasCashDrawer) {
		this.hasCashDrawer = hasCashDrawer;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	/**
	 * Makes a HashMap on first use; a repeated key overwrites the older value.
	 */
	public void addToproperties(String key, String value) {
		if (null == getProperties()) {
			setProperties(new HashMap<String, String>());
		}
		getProperties().put(key, value);
	}

	/**
	 * Matches any BaseTerminal with an equal Integer id; with a null id on either side, only the
	 * same instance is equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof BaseTerminal)) {
			return false;
		}
		BaseTerminal other = (BaseTerminal) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	/**
	 * With an id, hashes the class name, a colon and the Integer's hash, which is its value, so id
	 * 3 gives text ending ":3". Without an id, the identity hash is returned and not cached.
	 */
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

	/**
	 * Returns 1 when the other object's hash is larger, so terminals sort by hash from highest to
	 * lowest.
	 */
	@Override
	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode()) {
			return 1;
		}
		else if (obj.hashCode() < hashCode()) {
			return -1;
		}
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	private String departmentId;

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	private java.lang.String salesAreaId;

	public java.lang.String getSalesAreaId() {
		return salesAreaId;
	}

	public void setSalesAreaId(java.lang.String salesAreaId) {
		this.salesAreaId = salesAreaId;
	}

	private String inventoryInLocationId;
	private String inventoryOutLocationId;

	public String getInventoryInLocationId() {
		return inventoryInLocationId;
	}

	public void setInventoryInLocationId(String inventoryInLocationId) {
		this.inventoryInLocationId = inventoryInLocationId;
	}

	public String getInventoryOutLocationId() {
		return inventoryOutLocationId;
	}

	public void setInventoryOutLocationId(String inventoryOutLocationId) {
		this.inventoryOutLocationId = inventoryOutLocationId;
	}
	private java.util.Date lastSyncTime;

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
}
