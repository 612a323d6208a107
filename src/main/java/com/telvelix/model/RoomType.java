package com.telvelix.model;

/**
 * Kind of a hospital room, stored by name.
 */
public enum RoomType {
	/**
	 * Stored by name, so renaming a constant breaks stored rows.
	 */
	WARD, CABIN;
}
