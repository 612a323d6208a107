package com.telvelix.util;

/**
 * A user can't start work because no shift is running now.
 */
public class ShiftException extends Exception {

	/**
	 * Only the message is kept; no cause is attached.
	 */
	public ShiftException(String message) {
		super(message);
	}
}
