package com.telvelix.model;

/**
 * The levels of the cryo storage tree, outermost first.
 */
public enum StorageType {
	/**
	 * Declared outermost first. Reordering changes what ordinal() and values() give.
	 */
	TANK, CANISTER, CANE, GOBLET
}
