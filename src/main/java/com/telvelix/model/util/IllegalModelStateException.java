package com.telvelix.model.util;

/**
 * A model object's fields don't fit together, so it can't be stored as it is.
 */
public class IllegalModelStateException extends RuntimeException {
	/**
	 * Unchecked, so a method may throw it without declaring it.
	 */
	private static final long serialVersionUID = 1L;

	public IllegalModelStateException(String message) {
		super(message);
	}
}
