package com.telvelix.util;

/**
 * Holds the schema version number as a single compile-time constant that other code can compare
 * against.
 */
public class DatabaseVersionHistory {
	// Update this value every time the database schema/structure is changed.
	public static final int DATABASE_VERSION = 484;
}
