package com.telvelix.model;

import org.json.JSONObject;

import com.telvelix.model.base.BaseOrderHistory;

public class OrderHistory extends BaseOrderHistory {
	private static final long serialVersionUID = 1L;

	public OrderHistory() {
	}

	/**
	 * Constructor for primary key
	 */
	public OrderHistory(java.lang.String id) {
		super(id);
	}

	/**
	 * The value stored under the key in this history entry's properties (a JSON object), or null.
	 */
	public String getProperty(String key) {
		// Whitespace-only properties count as none.
		if (getProperties() == null || getProperties().trim().isEmpty()) {
			return null;
		}
		JSONObject properties = new JSONObject(getProperties());
		// optString turns non-string values into text.
		return properties.has(key) ? properties.optString(key) : null;
	}
}
