/*
 * Adds menu-shift fields to com.telvelix.model.PriceShift: deleted and enable flags, a
 * description, a day of week, a priority and an any-day flag. The id constructor passes the id
 * straight to PriceShift, so identity handling comes from that class.
 */
package com.telvelix.model.base;

/**
 * This is an object that contains data related to the MenuShift rows of the SHIFT table.
 */
public abstract class BaseMenuShift extends com.telvelix.model.PriceShift {
	/**
	 * Fixes the serialization version, so serialized instances stay readable while the class shape
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	public static String REF = "MenuShift"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_DAY_OF_WEEK = "dayOfWeek"; //$NON-NLS-1$
	public static String PROP_ANY_DAY = "anyDay"; //$NON-NLS-1$

	public BaseMenuShift() {
	}

	public BaseMenuShift(java.lang.String id) {
		super(id);
	}

	private java.lang.Boolean deleted;
	private java.lang.String description;
	private java.lang.Integer dayOfWeek;
	private java.lang.Integer priority;
	private java.lang.Boolean anyDay;
	private java.lang.Boolean enable;

	public java.lang.Boolean isDeleted() {
		// Like isAnyDay and isEnable, this defaults to FALSE when the field was never set.
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public java.lang.String getDescription() {
		return description;
	}

	public void setDescription(java.lang.String description) {
		this.description = description;
	}

	public java.lang.Integer getDayOfWeek() {
		// Returns null when unset, unlike priority, which reads as 0.
		return dayOfWeek;
	}

	public void setDayOfWeek(java.lang.Integer dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public java.lang.Integer getPriority() {
		return priority == null ? Integer.valueOf(0) : priority;
	}

	public void setPriority(java.lang.Integer priority) {
		this.priority = priority;
	}

	public java.lang.Boolean isAnyDay() {
		return anyDay == null ? Boolean.FALSE : anyDay;
	}

	public void setAnyDay(java.lang.Boolean anyDay) {
		this.anyDay = anyDay;
	}

	public java.lang.Boolean isEnable() {
		return enable == null ? Boolean.FALSE : enable;
	}

	public void setEnable(java.lang.Boolean enable) {
		this.enable = enable;
	}
}
