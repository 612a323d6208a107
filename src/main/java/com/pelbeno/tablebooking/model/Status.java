package com.pelbeno.tablebooking.model;

/**
 * The answer the shop gives an online booking request.
 */
public enum Status {
	/**
	 * A constant's name() is its string form, so renaming one changes that string.
	 */
	CONFIRM, REJECTED
}
