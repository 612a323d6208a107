/*
 * A room record whose constructors only defer to the base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseRoom;

public class Room extends BaseRoom {
	private static final long serialVersionUID = 1L;

	public Room() {
	}

	public Room(String id) {
		super(id);
	}
}
