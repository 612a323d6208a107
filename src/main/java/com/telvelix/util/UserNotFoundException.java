package com.telvelix.util;

/**
 * No user has the secret key given at login.
 */
public class UserNotFoundException extends Exception {

	/**
	 * Only the message is kept; no cause is attached.
	 */
	public UserNotFoundException(String message) {
		super(message);
	}
}
