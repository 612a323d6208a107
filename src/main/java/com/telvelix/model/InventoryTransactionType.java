package com.telvelix.model;

/**
 * Direction of a stock movement; the number is the sign the quantity takes in the stock: in 1,
 * out -1, unchanged 0.
 */
public enum InventoryTransactionType {
	/**
	 * The number is the stored value and the sign applied to a quantity, so changing it changes
	 * stock already saved.
	 */
	IN(1), OUT(-1), UNCHANGED(0);

	private final int type;

	InventoryTransactionType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * The direction of the stored number; null for another number.
	 */
	public static InventoryTransactionType fromInt(Integer type) {
		for (InventoryTransactionType transactionType : values()) {
			// Null is tested first because comparing an int with a null Integer unboxes it and
			// throws.
			if (type != null && transactionType.type == type) {
				return transactionType;
			}
		}
		return null;
	}
}
