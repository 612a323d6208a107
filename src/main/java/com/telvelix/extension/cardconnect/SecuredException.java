package com.telvelix.extension.cardconnect;

import com.telvelix.PosException;

/**
 * A card gateway could not be reached or gave no usable answer.
 */
public class SecuredException extends PosException {

	/**
	 * Carries only a message; no cause is kept.
	 */
	public SecuredException(String message) {
		super(message);
	}
}
