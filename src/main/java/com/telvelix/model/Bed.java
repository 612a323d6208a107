package com.telvelix.model;

import com.telvelix.model.base.BaseBed;

public class Bed extends BaseBed {
	private static final long serialVersionUID = 1L;

	public Bed() {
	}

	public Room getRoom() {
		return com.telvelix.model.util.DataProvider.get().getObjectOf(Room.class, getRoomId());
	}

	public Bed(String id) {
		super(id);
	}
}
