/*
 * A cooking instruction record; BaseCookingInstruction holds all its fields.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseCookingInstruction;

public class CookingInstruction extends BaseCookingInstruction {
	private static final long serialVersionUID = 1L;

	public CookingInstruction() {
	}

	public CookingInstruction(String id) {
		super(id);
	}
}
