/*
 * A notification entity with nothing beyond its base class but its two constructors.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseNotification;

public class Notification extends BaseNotification {
	private static final long serialVersionUID = 1L;

	public Notification() {
	}

	/**
	 * Constructor for primary key
	 */
	public Notification(java.lang.String id) {
		super(id);
	}

}
