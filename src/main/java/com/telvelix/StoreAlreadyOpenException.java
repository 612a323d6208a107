package com.telvelix;

/**
 * The store already has an open session.
 */
public class StoreAlreadyOpenException extends PosException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked. The message is for the user.
	 */
	public StoreAlreadyOpenException(String message) {
		super(message);
	}
}
