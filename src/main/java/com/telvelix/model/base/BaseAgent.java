package com.telvelix.model.base;

import com.telvelix.model.Customer;

/**
 * An agent (referrer) is a customer of the store with the customer's stored fields; its own row
 * joins the customer's.
 */
public abstract class BaseAgent extends Customer {
	/**
	 * Fixed serialization id; changing it makes earlier serialized agents unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public static String REF = "Agent"; //$NON-NLS-1$

	public BaseAgent() {
	}

	public BaseAgent(java.lang.String id) {
		super(id);
	}
}
