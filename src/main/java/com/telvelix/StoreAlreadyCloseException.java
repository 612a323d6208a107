package com.telvelix;

/**
 * The store has no open session to close.
 */
public class StoreAlreadyCloseException extends PosException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked. The message is for the user.
	 */
	public StoreAlreadyCloseException(String message) {
		super(message);
	}
}
