/*
 * An online group entity with nothing beyond its base class but its two constructors.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseOnlineGroup;

public class OnlineGroup extends BaseOnlineGroup {
	private static final long serialVersionUID = 1L;

	public OnlineGroup() {
	}

	/**
	 * Constructor for primary key
	 */
	public OnlineGroup(java.lang.String id) {
		super(id);
	}

}
