package com.telvelix.model;

import com.telvelix.model.base.BaseCOAAccountType;

/**
 * An account type of the chart of accounts.
 */
public class COAAccountType extends BaseCOAAccountType {
	private static final long serialVersionUID = 1L;

	public COAAccountType() {
	}

	public COAAccountType(String id) {
		super(id);
	}

	/**
	 * Sets the id and the name at once, as the base class takes them.
	 */
	public COAAccountType(String id, String name) {
		super(id, name);
	}
}
