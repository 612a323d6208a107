/*
 * Records one attendance entry for a user: clock-in and clock-out times and hours, a clocked-out
 * flag, the shift, terminal and outlet, plus version and sync timestamps. Equality and hashing
 * follow the id, with the hash cached until setId clears it, and compareTo orders by hash code.
 * Only the clocked-out flag has a null default, and only through isClockedOut; every other getter
 * returns the stored value, null included.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the ATTENDENCE_HISTORY table.
 */
public abstract class BaseAttendenceHistory implements Comparable, Serializable {

	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String REF = "AttendenceHistory"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	public BaseAttendenceHistory() {
		// Subclass hook, run after setId in the id constructor so an override can read the id.
		initialize();
	}

	public BaseAttendenceHistory(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		// Matches only AttendenceHistory objects; with a null id on either side, only the same
		// instance is equal.
		if (null == obj || !(obj instanceof com.telvelix.model.AttendenceHistory)) {
			return false;
		}
		com.telvelix.model.AttendenceHistory other = (com.telvelix.model.AttendenceHistory) obj;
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
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by descending hash: it returns 1 when the other object's hash is larger, so this
		// hash 5 against another of 9 gives 1 and this one sorts after it.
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
		// Gives Object's default text: the class name, then '@', then the hex hashCode, which here
		// is the id-derived hash once an id is set.
		return super.toString();
	}

	private Long version;
	private java.lang.String outletId;
	private java.lang.Integer terminalId;
	private com.telvelix.model.User user;
	private com.telvelix.model.Terminal terminal;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.Integer getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(java.lang.Integer terminalId) {
		this.terminalId = terminalId;
	}

	public com.telvelix.model.User getUser() {
		return user;
	}

	public void setUser(com.telvelix.model.User user) {
		this.user = user;
	}

	public com.telvelix.model.Terminal getTerminal() {
		return terminal;
	}

	public void setTerminal(com.telvelix.model.Terminal terminal) {
		this.terminal = terminal;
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

	/**
	 * Names for the user, clock-in time and clocked-out properties, matching their field names.
	 */
	public static String PROP_USER = "user"; //$NON-NLS-1$
	public static String PROP_CLOCK_IN_TIME = "clockInTime"; //$NON-NLS-1$
	public static String PROP_CLOCKED_OUT = "clockedOut"; //$NON-NLS-1$

	private java.util.Date clockInTime;
	private java.util.Date clockOutTime;
	/**
	 * The hours are kept as separate Short fields beside the full clock times; nothing here keeps
	 * them in step with those times.
	 */
	private java.lang.Short clockInHour;
	private java.lang.Short clockOutHour;
	private java.lang.Boolean clockedOut;
	private com.telvelix.model.Shift shift;

	public java.util.Date getClockInTime() {
		return clockInTime;
	}

	public void setClockInTime(java.util.Date clockInTime) {
		this.clockInTime = clockInTime;
	}

	public java.util.Date getClockOutTime() {
		return clockOutTime;
	}

	public void setClockOutTime(java.util.Date clockOutTime) {
		this.clockOutTime = clockOutTime;
	}

	public java.lang.Short getClockInHour() {
		return clockInHour;
	}

	public void setClockInHour(java.lang.Short clockInHour) {
		this.clockInHour = clockInHour;
	}

	public java.lang.Short getClockOutHour() {
		return clockOutHour;
	}

	public void setClockOutHour(java.lang.Short clockOutHour) {
		this.clockOutHour = clockOutHour;
	}

	/**
	 * Null reads as FALSE here, while getClockedOut below returns the raw value and may give null.
	 */
	public java.lang.Boolean isClockedOut() {
		return clockedOut == null ? Boolean.FALSE : clockedOut;
	}

	public java.lang.Boolean getClockedOut() {
		return clockedOut;
	}

	public void setClockedOut(java.lang.Boolean clockedOut) {
		this.clockedOut = clockedOut;
	}

	public com.telvelix.model.Shift getShift() {
		return shift;
	}

	public void setShift(com.telvelix.model.Shift shift) {
		this.shift = shift;
	}
}
