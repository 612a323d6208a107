/*
 * An online category entity with nothing beyond its base class but its two constructors.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseOnlineCategory;

public class OnlineCategory extends BaseOnlineCategory {
	private static final long serialVersionUID = 1L;

	public OnlineCategory() {
	}

	/**
	 * Constructor for primary key
	 */
	public OnlineCategory(java.lang.String id) {
		super(id);
	}

}
