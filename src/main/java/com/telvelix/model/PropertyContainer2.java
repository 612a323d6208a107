/*
 * Same typed property API as PropertyContainer, but the implementor also exposes the store as a
 * serialized string through getProperties and setProperties. Every add or remove here rewrites
 * that string from the JsonObject afterwards, so the two stay in step. Reads use only the
 * JsonObject, so changes made to it directly are not in the string until the next write through
 * these methods. Only hasProperty checks for a null store; every other method assumes one exists.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.telvelix.model.util.DateUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public interface PropertyContainer2 {

	@JsonIgnore
	public JsonObject getPropertyStore();

	public String getProperties();

	public void setProperties(String properties);

	default boolean hasProperty(String key) {
		JsonObject propertyStore = getPropertyStore();
		if (propertyStore == null) {
			return false;
		}
		return propertyStore.has(key);
	}

	default String getProperty(String key) {
		JsonObject propertyStore = getPropertyStore();
		if (propertyStore.has(key)) {
			JsonElement jsonElement = propertyStore.get(key);

			if (jsonElement instanceof JsonNull) {
				return "";
			}
			if (jsonElement instanceof JsonArray) {
				Gson gson = new Gson();
				return gson.toJson(jsonElement);
			}
			return jsonElement.getAsString();
		}
		return null;
	}

	default String getProperty(String key, String defaultValue) {
		if (getPropertyStore().has(key)) {
			JsonElement jsonElement = getPropertyStore().get(key);
			if (jsonElement instanceof JsonNull)
				return "";
			return jsonElement.getAsString();
		}
		return defaultValue;
	}

	/**
	 * Takes a boxed default, which may be null, and returns it for a missing key and also for a
	 * stored JSON null. Otherwise Gson reads the value, so "TRUE" gives true and "no" gives false.
	 */
	default Boolean getBooleanProperty(String key, Boolean defaultValue) {
		JsonObject propertyStore = getPropertyStore();
		JsonElement jsonElement = propertyStore.get(key);
		if (jsonElement == null || jsonElement.isJsonNull())
			return defaultValue;

		return jsonElement.getAsBoolean();
	}

	default double getDoubleProperty(String key) {
		return parseDouble(getProperty(key));
	}

	/**
	 * Stored as text, so a null Integer is stored as the string "null", which getIntProperty later
	 * reads as 0.
	 */
	default void addIntProperty(String key, Integer intValue) {
		addProperty(key, String.valueOf(intValue));
	}

	default int getIntProperty(String key) {
		// There is no default form here: a missing, blank or non-numeric value gives 0, and
		// decimals are truncated, so "12.8" gives 12.
		return (int) parseDouble(getProperty(key));
	}

	/**
	 * Missing, blank and unparseable dates all give null.
	 */
	default Date getDateProperty(String key) {
		String dateString = getProperty(key);
		if (StringUtils.isNotBlank(dateString)) {
			try {
				return DateUtil.parseUTCString(dateString);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * A null date is stored as a JSON null, and the serialized string is refreshed through
	 * addProperty.
	 */
	default void addDateProperty(String key, Date date) {
		if (date == null) {
			addProperty(key, null);
			return;
		}
		String utcString = DateUtil.formatDateAsUTCString(date);
		addProperty(key, utcString);
	}

	/**
	 * Updates the JsonObject first and then copies its full JSON text through setProperties, which
	 * is why the order matters: the string is rebuilt from the updated object. For example, adding
	 * "a" = "1" to an empty store sets properties to {"a":"1"}.
	 */
	default void addProperty(String key, String value) {
		getPropertyStore().addProperty(key, value);
		setProperties(getPropertyStore().toString());
	}

	default void addJsonObject(String key, JsonObject value) {
		getPropertyStore().add(key, value);
		setProperties(getPropertyStore().toString());

	}

	default void addJsonArray(String key, JsonArray value) {
		getPropertyStore().add(key, value);
		setProperties(getPropertyStore().toString());
	}

	default JsonObject getJsonObject(String key) {
		return getPropertyStore().getAsJsonObject(key);
	}

	/**
	 * Rewrites the serialized string even when the key was absent, and requires a non-null store.
	 */
	default void removeProperty(String propertyName) {
		getPropertyStore().remove(propertyName);
		setProperties(getPropertyStore().toString());
	}

	/**
	 * Follows the same rule as PropertyContainer.parseDouble: blank or unparseable text gives 0.
	 */
	static double parseDouble(String s) {
		if (StringUtils.isBlank(s)) {
			return 0;
		}

		try {
			return Double.parseDouble(s);
		} catch (Exception x) {
			return 0;
		}
	}

}
