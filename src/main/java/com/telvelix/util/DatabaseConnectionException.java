package com.telvelix.util;

/**
 * A database could not be reached; the cause is the driver's own exception.
 */
public class DatabaseConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public DatabaseConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

	public DatabaseConnectionException(Throwable cause) {
		// The cause's own message is kept, so getMessage shows the driver's text.
		super(cause.getMessage(), cause);
	}
}
