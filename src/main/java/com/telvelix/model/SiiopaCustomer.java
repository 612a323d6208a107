package com.telvelix.model;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import com.telvelix.model.base.BaseSiiopaCustomer;

public class SiiopaCustomer extends BaseSiiopaCustomer {
	private static final long serialVersionUID = 1L;

	public SiiopaCustomer() {
	}

	public SiiopaCustomer(String id) {
		super(id);
	}

	/**
	 * The value stored under the key in the properties (a JSON object), as text; null without one.
	 */
	public String getProperty(String key) {
		if (StringUtils.isBlank(getProperties())) {
			return null;
		}
		// The properties text is parsed again on every call. A non-blank value that is not a JSON
		// object throws JSONException.
		JSONObject properties = new JSONObject(getProperties());
		// A number comes back as its text (5 as "5"), and a JSON null comes back as "null".
		return properties.has(key) ? String.valueOf(properties.get(key)) : null;
	}

	public boolean hasProperty(String key) {
		return !StringUtils.isBlank(getProperties()) && new JSONObject(getProperties()).has(key);
	}
}
