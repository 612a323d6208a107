package com.telvelix.model.base;

import com.telvelix.model.Customer;

/**
 * A patient: a customer of the clinic, with the customer's stored fields.
 */
public abstract class BasePatient extends Customer {
	/**
	 * Fixed, so changing the class does not alter its serialization identity.
	 */
	private static final long serialVersionUID = 1L;

	public static String REF = "Patient"; //$NON-NLS-1$

	public BasePatient() {
	}

	public BasePatient(java.lang.String id) {
		super(id);
	}
}
