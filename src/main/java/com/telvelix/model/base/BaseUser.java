/*
 * Holds the stored fields of a user: names, email, password fields, outlet, clock-in state,
 * current shift, user type, role flags, a string property map, a parent user and a list of linked
 * users. Every Boolean getter turns null into FALSE, and version is a primitive long that starts
 * at 0. Equality and the cached hash follow the id, and compareTo orders users by hash code.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.telvelix.model.Shift;
import com.telvelix.model.UserType;

/**
 * A person who works with the program; logs in with a secret key (stored encrypted as the
 * password). Mapped in hibernate/User.hbm.xml.
 */
public abstract class BaseUser implements Comparable, Serializable {

	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String REF = "User"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_FIRST_NAME = "firstName"; //$NON-NLS-1$
	public static String PROP_LAST_NAME = "lastName"; //$NON-NLS-1$
	public static String PROP_EMAIL = "email"; //$NON-NLS-1$
	public static String PROP_PASSWORD = "password"; //$NON-NLS-1$
	public static String PROP_LONG_PASSWORD = "longPassword"; //$NON-NLS-1$
	public static String PROP_ACTIVE = "active"; //$NON-NLS-1$
	public static String PROP_ROOT = "root"; //$NON-NLS-1$
	public static String PROP_PARENT_USER = "parentUser"; //$NON-NLS-1$
	public static String PROP_CLOCKED_IN = "clockedIn"; //$NON-NLS-1$
	public static String PROP_LAST_CLOCK_IN_TIME = "lastClockInTime"; //$NON-NLS-1$
	public static String PROP_LAST_CLOCK_OUT_TIME = "lastClockOutTime"; //$NON-NLS-1$
	public static String PROP_CURRENT_SHIFT = "currentShift"; //$NON-NLS-1$
	public static String PROP_DRIVER = "driver"; //$NON-NLS-1$
	public static String PROP_TYPE = "type"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$

	/**
	 * Cache for hashCode; Integer.MIN_VALUE means not computed, and setId restores that marker.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	/**
	 * Primitive, so an unset version is 0, never null.
	 */
	private long version;
	private String outletId;
	private String firstName;
	private String lastName;
	private String email;
	private String password;
	private String longPassword;
	private Boolean active;
	private Boolean root;
	private Boolean clockedIn;
	private Date lastClockInTime;
	private Date lastClockOutTime;
	private Shift currentShift;
	private Boolean driver;
	private Boolean deleted;
	private Date lastUpdateTime;
	private UserType type;
	/**
	 * Stays null until a map is set or addToproperties creates one, so getProperties can return
	 * null.
	 */
	private Map<String, String> properties;

	public BaseUser() {
	}

	public BaseUser(String id) {
		this.setId(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLongPassword() {
		return longPassword;
	}

	public void setLongPassword(String longPassword) {
		this.longPassword = longPassword;
	}

	public Boolean isActive() {
		// Like the other Boolean getters here, an unset flag reads as FALSE, so a user with no
		// stored value counts as inactive.
		return active == null ? Boolean.FALSE : active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Boolean isRoot() {
		return root == null ? Boolean.FALSE : root;
	}

	public void setRoot(Boolean root) {
		this.root = root;
	}

	public Boolean isClockedIn() {
		return clockedIn == null ? Boolean.FALSE : clockedIn;
	}

	public void setClockedIn(Boolean clockedIn) {
		this.clockedIn = clockedIn;
	}

	public Date getLastClockInTime() {
		return lastClockInTime;
	}

	public void setLastClockInTime(Date lastClockInTime) {
		this.lastClockInTime = lastClockInTime;
	}

	public Date getLastClockOutTime() {
		return lastClockOutTime;
	}

	public void setLastClockOutTime(Date lastClockOutTime) {
		this.lastClockOutTime = lastClockOutTime;
	}

	public Shift getCurrentShift() {
		return currentShift;
	}

	public void setCurrentShift(Shift currentShift) {
		this.currentShift = currentShift;
	}

	public Boolean isDriver() {
		return driver == null ? Boolean.FALSE : driver;
	}

	public void setDriver(Boolean driver) {
		this.driver = driver;
	}

	public Boolean isDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public UserType getType() {
		return type;
	}

	public void setType(UserType type) {
		this.type = type;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public void addToproperties(String key, String value) {
		// Creates a HashMap on first use; putting a key that is already present replaces its old
		// value.
		if (null == getProperties()) {
			setProperties(new HashMap<String, String>());
		}
		getProperties().put(key, value);
	}

	// the user's lab and accounts roles
	private java.lang.Boolean labStuff;
	private java.lang.Boolean accountsManager;
	private java.lang.Boolean expenseOfficer;
	private java.lang.Boolean accountsOwner;

	public java.lang.Boolean isLabStuff() {
		return labStuff == null ? Boolean.FALSE : labStuff;
	}

	public void setLabStuff(java.lang.Boolean labStuff) {
		this.labStuff = labStuff;
	}

	public java.lang.Boolean isAccountsManager() {
		return accountsManager == null ? Boolean.FALSE : accountsManager;
	}

	public void setAccountsManager(java.lang.Boolean accountsManager) {
		this.accountsManager = accountsManager;
	}

	public java.lang.Boolean isExpenseOfficer() {
		return expenseOfficer == null ? Boolean.FALSE : expenseOfficer;
	}

	public void setExpenseOfficer(java.lang.Boolean expenseOfficer) {
		this.expenseOfficer = expenseOfficer;
	}

	public java.lang.Boolean isAccountsOwner() {
		return accountsOwner == null ? Boolean.FALSE : accountsOwner;
	}

	public void setAccountsOwner(java.lang.Boolean accountsOwner) {
		this.accountsOwner = accountsOwner;
	}

	@Override
	public boolean equals(Object obj) {
		// This checks against BaseUser itself, so any BaseUser subclass with the same id matches.
		if (null == obj || !(obj instanceof BaseUser)) {
			return false;
		}
		BaseUser other = (BaseUser) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// With no id, the identity hash is returned uncached, which agrees with the
				// identity check in equals.
				return super.hashCode();
			}
			// An instance of com.telvelix.model.User with id "7" hashes the string
			// "com.telvelix.model.User:55", since "7".hashCode() is 55.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by descending hash code: a user hashing to 3 compared with one hashing to 8
		// returns 1. Different ids with equal hashes compare as 0.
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

	/**
	 * A reference to another User, so users can form a parent chain.
	 */
	private com.telvelix.model.User parentUser;

	public com.telvelix.model.User getParentUser() {
		return parentUser;
	}

	public void setParentUser(com.telvelix.model.User parentUser) {
		this.parentUser = parentUser;
	}

	private java.util.Date lastSyncTime;

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	/**
	 * Starts empty; getLinkedUser returns this same list, so edits through it change the links,
	 * and setLinkedUser can replace it with null.
	 */
	private java.util.List<com.telvelix.model.User> linkedUser = new java.util.ArrayList<>();

	/**
	 * The users linked to this (root) user: its other roles.
	 */
	public java.util.List<com.telvelix.model.User> getLinkedUser() {
		return linkedUser;
	}

	public void setLinkedUser(java.util.List<com.telvelix.model.User> linkedUser) {
		this.linkedUser = linkedUser;
	}
}
