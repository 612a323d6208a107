/*
 * An online item entity with nothing beyond its base class but its two constructors.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseOnlineItem;

public class OnlineItem extends BaseOnlineItem {
	private static final long serialVersionUID = 1L;

	public OnlineItem() {
	}

	/**
	 * Constructor for primary key
	 */
	public OnlineItem(java.lang.String id) {
		super(id);
	}

}
