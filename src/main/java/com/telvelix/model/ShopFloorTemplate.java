/*
 * A floor template with a string property map made on demand: getProperty returns null until the
 * first addProperty creates a HashMap, and adding under an existing key replaces its value.
 */
package com.telvelix.model;

import java.util.HashMap;

import com.telvelix.model.base.BaseShopFloorTemplate;

public class ShopFloorTemplate extends BaseShopFloorTemplate {
	private static final long serialVersionUID = 1L;

	public ShopFloorTemplate() {
	}

	public ShopFloorTemplate(String id) {
		super(id);
	}

	public String getProperty(String key) {
		return getProperties() == null ? null : getProperties().get(key);
	}

	public void addProperty(String key, String value) {
		if (getProperties() == null) {
			setProperties(new HashMap<String, String>());
		}
		getProperties().put(key, value);
	}

	@Override
	public String toString() {
		return getName();
	}
}
