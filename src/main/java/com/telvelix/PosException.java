package com.telvelix;

/**
 * A failure of a POS rule or operation, with a message for the user and optional details.
 */
public class PosException extends RuntimeException {
	/**
	 * Set only by the (message, details) constructor; null otherwise.
	 */
	private String details;

	public PosException() {
	}

	public PosException(String message) {
		super(message);
	}

	public PosException(String message, String details) {
		super(message);
		this.details = details;
	}

	public PosException(String message, Throwable cause) {
		super(message, cause);
	}

	public PosException(Throwable cause) {
		super(cause);
	}

	public String getDetails() {
		return details;
	}
}
