/*
 * Serializable record with no base class for one driver trip. The out and in moments each have a
 * Date and a separate Short hour, and the user, terminal and shift are held as full objects rather
 * than ids. The three PROP_ constants hold the names of the user, outTime and clockOut fields as
 * strings.
 */
package com.telvelix.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A driver's time out of the store on a delivery: out when the driver leaves (clockOut true),
 * in when back (clockOut false).
 */
public class EmployeeInOutHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These names must match the field names below; renaming a field without them breaks any
	 * lookup by name.
	 */
	public static String PROP_USER = "user"; //$NON-NLS-1$
	public static String PROP_OUT_TIME = "outTime"; //$NON-NLS-1$
	public static String PROP_CLOCK_OUT = "clockOut"; //$NON-NLS-1$

	private String id;
	private Date outTime;
	/**
	 * Kept apart from outTime; nothing in this class keeps the hour and the time in step.
	 */
	private Short outHour;
	private Date inTime;
	private Short inHour;
	private Boolean clockOut;
	private User user;
	private Terminal terminal;
	private Shift shift;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getOutTime() {
		return outTime;
	}

	public void setOutTime(Date outTime) {
		this.outTime = outTime;
	}

	public Short getOutHour() {
		return outHour;
	}

	public void setOutHour(Short outHour) {
		this.outHour = outHour;
	}

	public Date getInTime() {
		return inTime;
	}

	public void setInTime(Date inTime) {
		this.inTime = inTime;
	}

	public Short getInHour() {
		return inHour;
	}

	public void setInHour(Short inHour) {
		this.inHour = inHour;
	}

	/**
	 * Null reads as Boolean.FALSE here, while getClockOut returns the raw value, null included;
	 * for example, a record never given a clock-out flag gives false here and null there.
	 */
	public Boolean isClockOut() {
		return clockOut == null ? Boolean.FALSE : clockOut;
	}

	public Boolean getClockOut() {
		return clockOut;
	}

	public void setClockOut(Boolean clockOut) {
		this.clockOut = clockOut;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Terminal getTerminal() {
		return terminal;
	}

	public void setTerminal(Terminal terminal) {
		this.terminal = terminal;
	}

	public Shift getShift() {
		return shift;
	}

	public void setShift(Shift shift) {
		this.shift = shift;
	}
}
