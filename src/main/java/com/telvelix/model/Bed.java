package com.telvelix.model;

import com.telvelix.model.base.BaseBed;

public class Bed extends BaseBed {
	private static final long serialVersionUID = 1L;

	public Bed() {
	}

	public Bed(String id) {
		super(id);
	}

	/**
	 * The room the bed is in; null when it has none.
	 */
	public Room getRoom() {
		// The room is looked up on every call. A null room id returns null with no lookup.
		return getRoomId() == null ? null : com.telvelix.model.util.DataProvider.get().getObjectOf(Room.class, getRoomId());
	}

	/**
	 * The bed as screens and charges name it: its room and number, e.g. "Ward A - 12".
	 */
	public String getNameDisplay() {
		Room room = getRoom();
		// A missing room or room name shows only the number, e.g. "12".
		return room == null || room.getName() == null ? getNumber() : room.getName() + " - " + getNumber(); //$NON-NLS-1$
	}
}
