package com.telvelix.model;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import com.telvelix.model.base.BaseOutlet;

public class Outlet extends BaseOutlet {
	private static final long serialVersionUID = 1L;

	public Outlet() {
	}

	/**
	 * Constructor for primary key
	 */
	public Outlet(java.lang.String id) {
		super(id);
	}

	/**
	 * The value stored under the key in this outlet's properties (a JSON object), or null.
	 */
	public String getProperty(String key) {
		if (StringUtils.isBlank(getProperties())) {
			return null;
		}
		JSONObject properties = new JSONObject(getProperties());
		return properties.has(key) ? properties.getString(key) : null;
	}

	/**
	 * Stores the value under the key in this outlet's properties (a JSON object).
	 */
	public void addProperty(String key, String value) {
		JSONObject properties = StringUtils.isBlank(getProperties()) ? new JSONObject() : new JSONObject(getProperties());
		properties.put(key, value);
		setProperties(properties.toString());
	}
}
