package com.telvelix.model;

/**
 * Who receives (or gives) the money of a balance update; stored by name.
 */
public enum RecipientType {
	/**
	 * Stored by name, so renaming a constant breaks saved rows.
	 */
	VENDOR, USER, STORE;
}
