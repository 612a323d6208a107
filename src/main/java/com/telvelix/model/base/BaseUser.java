package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of a staff user (table USERS, mapping hibernate/User.hbm.xml).
 */
public abstract class BaseUser implements Serializable {

	public static String REF = "User"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_FIRST_NAME = "firstName"; //$NON-NLS-1$
	public static String PROP_LAST_NAME = "lastName"; //$NON-NLS-1$
	public static String PROP_PASSWORD = "password"; //$NON-NLS-1$
	public static String PROP_CLOCKED_IN = "clockedIn"; //$NON-NLS-1$
	public static String PROP_LAST_CLOCK_IN_TIME = "lastClockInTime"; //$NON-NLS-1$
	public static String PROP_LAST_CLOCK_OUT_TIME = "lastClockOutTime"; //$NON-NLS-1$
	public static String PROP_CURRENT_SHIFT = "currentShift"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String firstName;
	private java.lang.String lastName;
	private java.lang.String password;
	private java.lang.Boolean clockedIn;
	private java.util.Date lastClockInTime;
	private java.util.Date lastClockOutTime;
	private com.telvelix.model.Shift currentShift;

	public BaseUser() {
	}

	public BaseUser(java.lang.String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getFirstName() {
		return firstName;
	}

	public void setFirstName(java.lang.String firstName) {
		this.firstName = firstName;
	}

	public java.lang.String getLastName() {
		return lastName;
	}

	public void setLastName(java.lang.String lastName) {
		this.lastName = lastName;
	}

	public java.lang.String getPassword() {
		return password;
	}

	public void setPassword(java.lang.String password) {
		this.password = password;
	}

	public java.lang.Boolean isClockedIn() {
		return clockedIn == null ? Boolean.FALSE : clockedIn;
	}

	public void setClockedIn(java.lang.Boolean clockedIn) {
		this.clockedIn = clockedIn;
	}

	public java.util.Date getLastClockInTime() {
		return lastClockInTime;
	}

	public void setLastClockInTime(java.util.Date lastClockInTime) {
		this.lastClockInTime = lastClockInTime;
	}

	public java.util.Date getLastClockOutTime() {
		return lastClockOutTime;
	}

	public void setLastClockOutTime(java.util.Date lastClockOutTime) {
		this.lastClockOutTime = lastClockOutTime;
	}

	public com.telvelix.model.Shift getCurrentShift() {
		return currentShift;
	}

	public void setCurrentShift(com.telvelix.model.Shift currentShift) {
		this.currentShift = currentShift;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.User)) {
			return false;
		}
		com.telvelix.model.User other = (com.telvelix.model.User) obj;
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
