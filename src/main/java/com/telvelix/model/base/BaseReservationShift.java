package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the ReservationShift table.
 */
public abstract class BaseReservationShift extends com.telvelix.model.Shift {

	public static String REF = "ReservationShift"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_DESCRIPTION = "description"; //$NON-NLS-1$
	public static String PROP_DAY_OF_WEEK = "dayOfWeek"; //$NON-NLS-1$
	public static String PROP_ENABLE = "enable"; //$NON-NLS-1$

	// constructors
	public BaseReservationShift() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseReservationShift(java.lang.String id) {
		super(id);
		initialize();
	}

	protected void initialize() {
	}

	// fields
	private java.lang.Boolean deleted;

	/**
	 * Returns the stored value, so it can be null. isEnable, by contrast, maps null to false.
	 */
	public java.lang.Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	private java.lang.String description;
	/** A Calendar day of the week (Calendar.SUNDAY ...); null for every day. */
	private java.lang.Integer dayOfWeek;
	private java.lang.Boolean enable;

	public java.lang.String getDescription() {
		return description;
	}

	public void setDescription(java.lang.String description) {
		this.description = description;
	}

	public java.lang.Integer getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(java.lang.Integer dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * A null enable reads as false until setEnable gets a value.
	 */
	public boolean isEnable() {
		return enable == null ? false : enable;
	}

	public void setEnable(java.lang.Boolean enable) {
		this.enable = enable;
	}

}
