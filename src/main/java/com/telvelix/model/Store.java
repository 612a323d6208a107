package com.telvelix.model;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.model.base.BaseStore;

public class Store extends BaseStore {
	private static final long serialVersionUID = 1L;

	public Store() {
	}

	public Store(String id) {
		super(id);
	}

	public String getProperty(String key) {
		return getProperties() == null ? null : getProperties().get(key);
	}

	public String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return StringUtils.isEmpty(value) ? defaultValue : value;
	}

	public void addProperty(String key, String value) {
		addToproperties(key, value);
	}

	public void removeProperty(String key) {
		if (getProperties() != null) {
			getProperties().remove(key);
		}
	}

	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		return StringUtils.isEmpty(value) ? defaultValue : Boolean.valueOf(value);
	}

	@Override
	public String toString() {
		return getName();
	}
}
