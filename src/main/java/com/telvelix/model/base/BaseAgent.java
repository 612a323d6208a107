package com.telvelix.model.base;

import com.telvelix.model.Customer;

/**
 * Persistent fields of Agent: an agent (or doctor) who refers customers. An agent is a customer:
 * its own fields are the customer's (table CUSTOMER), with the row's agent part in table AGENT.
 */
public abstract class BaseAgent extends Customer {
	private static final long serialVersionUID = 1L;

	public static String REF = "Agent"; //$NON-NLS-1$

	public BaseAgent() {
	}

	public BaseAgent(java.lang.String id) {
		super(id);
	}
}
