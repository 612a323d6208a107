package com.telvelix.model;

/**
 * The direction of a stock movement: into a location, out of one, or moved between two
 * (unchanged in total).
 */
public enum InventoryTransactionType {
	IN(1), OUT(-1), UNCHANGED(0);

	private final int type;

	private InventoryTransactionType(int type) {
		this.type = type;
	}

	/**
	 * The value stored for the movement: the sign it gives the quantity.
	 */
	public int getType() {
		return type;
	}
}
