package com.telvelix.model.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The program's view of its shared data: lookups of stored objects by id, kept in a cache once
 * read. The one instance is reached through get(); initialize() drops what was cached.
 */
public class DataProvider {
	private static DataProvider instance;

	private final Map<String, Object> cache = new HashMap<>();

	public static synchronized DataProvider get() {
		if (instance == null) {
			instance = new DataProvider();
		}
		return instance;
	}

	public static synchronized void set(DataProvider dataProvider) {
		instance = dataProvider;
	}

	/**
	 * Starts afresh: every object cached so far is read again from the database when next asked
	 * for.
	 */
	public synchronized void initialize() {
		cache.clear();
	}

	protected synchronized Object getCached(String key) {
		return cache.get(key);
	}

	protected synchronized void putCached(String key, Object value) {
		cache.put(key, value);
	}
}
