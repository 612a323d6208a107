package com.telvelix.jdbc;

/**
 * The database schema (tenant) the current thread works in. The program keeps one store in one
 * database; a service that receives data for a named tenant sets it here for the thread that
 * handles it.
 */
public class SchemaResolver {
	private static final ThreadLocal<String> currentTenant = new ThreadLocal<>();

	/**
	 * The value holds only for the calling thread; every other thread keeps its own, which starts
	 * as null.
	 */
	public static void initTenant(String schemaName) {
		currentTenant.set(schemaName);
	}
}
