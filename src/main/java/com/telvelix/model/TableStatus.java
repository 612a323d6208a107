package com.telvelix.model;

/**
 * The state of a shop table on the floor plan, stored by its id.
 */
public enum TableStatus {
	Available(1), Seat(2), Booked(3), Dirty(4), Disable(5), Serving(6);

	private final int id;

	TableStatus(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * The status with this id; null for none.
	 */
	public static TableStatus get(Integer id) {
		// A null id gives null. It is checked first because the comparison below unboxes it.
		if (id != null) {
			for (TableStatus status : values()) {
				if (status.id == id) {
					return status;
				}
			}
		}
		return null;
	}
}
