package com.telvelix.model.base;

/**
 * Persistent fields of Agent: an agent who refers customers. An agent is a customer (its row in
 * CUSTOMER, joined by id to its row in AGENT).
 */
public abstract class BaseAgent extends com.telvelix.model.Customer {

	public static String REF = "Agent"; //$NON-NLS-1$

	public BaseAgent() {
	}

	public BaseAgent(java.lang.String id) {
		super(id);
	}
}
