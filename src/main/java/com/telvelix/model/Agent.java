/*
 * Agent entity that adds only constructors, passing an id to its base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseAgent;

public class Agent extends BaseAgent {
	private static final long serialVersionUID = 1L;

	public Agent() {
	}

	public Agent(String id) {
		super(id);
	}
}
