/*
 * Account type group entity that adds only constructors, passing an id, or an id and name, to the
 * base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseCOAAccountTypeGroup;

public class COAAccountTypeGroup extends BaseCOAAccountTypeGroup {
	private static final long serialVersionUID = 1L;

	public COAAccountTypeGroup() {
	}

	public COAAccountTypeGroup(String id) {
		super(id);
	}

	public COAAccountTypeGroup(String id, String name) {
		super(id, name);
	}

}
