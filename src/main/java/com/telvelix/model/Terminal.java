package com.telvelix.model;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.model.base.BaseTerminal;

public class Terminal extends BaseTerminal {
	private static final long serialVersionUID = 1L;

	public Terminal() {
	}

	public Terminal(Integer id) {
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

	@Override
	public String toString() {
		return getName();
	}
}
