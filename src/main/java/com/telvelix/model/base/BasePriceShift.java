package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the PriceShift table.
 */
public abstract class BasePriceShift extends com.telvelix.model.Shift {

	public static String REF = "PriceShift"; //$NON-NLS-1$
	public static String PROP_DESCRIPTION = "description"; //$NON-NLS-1$
	public static String PROP_PRIORITY = "priority"; //$NON-NLS-1$
	public static String PROP_ENABLE = "enable"; //$NON-NLS-1$

	// constructors
	public BasePriceShift() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BasePriceShift(java.lang.String id) {
		// The id goes to the Shift constructor first, and initialize() runs only after that
		// constructor returns.
		super(id);
		initialize();
	}

	protected void initialize() {
	}

	// fields

}
