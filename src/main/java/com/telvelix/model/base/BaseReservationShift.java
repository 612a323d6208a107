package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the ReservationShift table.
 */
public abstract class BaseReservationShift extends com.telvelix.model.Shift {

	public static String REF = "ReservationShift"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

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

	public java.lang.Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

}
