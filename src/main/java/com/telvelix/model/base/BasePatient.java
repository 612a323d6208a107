package com.telvelix.model.base;

import com.telvelix.model.Customer;

/**
 * Persistent fields of Patient: a customer of a clinic or lab; the customer's own fields are
 * Customer's, stored in its table.
 */
public abstract class BasePatient extends Customer {

	public static String REF = "Patient"; //$NON-NLS-1$

	public BasePatient() {
	}

	public BasePatient(java.lang.String id) {
		super(id);
	}
}
