package com.telvelix.model;

import org.json.JSONObject;

import com.telvelix.model.base.BaseStore;

/**
 * The store (restaurant) this program runs for; its settings are kept as a JSON object in
 * extraProperties.
 */
public class Store extends BaseStore {
	private static final long serialVersionUID = 1L;

	public Store() {
	}

	public Store(String id) {
		super(id);
	}

	public String getProperty(String key) {
		if (getExtraProperties() == null) {
			return null;
		}
		return new JSONObject(getExtraProperties()).optString(key, null);
	}

	/**
	 * A null value removes the key.
	 */
	public void addProperty(String key, String value) {
		JSONObject properties = getExtraProperties() == null ? new JSONObject() : new JSONObject(getExtraProperties());
		properties.put(key, value);
		setExtraProperties(properties.toString());
	}
}
