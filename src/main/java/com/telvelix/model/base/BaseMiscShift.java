package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the MiscShift table.
 */
public abstract class BaseMiscShift extends com.telvelix.model.Shift {

	public static String REF = "MiscShift"; //$NON-NLS-1$

	// constructors
	public BaseMiscShift() {
		// initialize is called from the constructor, so an override runs before the subclass's own
		// field initializers.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseMiscShift(java.lang.String id) {
		super(id);
		initialize();
	}

	protected void initialize() {
	}

	// fields

}
