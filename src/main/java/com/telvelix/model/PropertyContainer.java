/*
 * Default methods for reading and writing typed values in the Gson JsonObject that
 * getPropertyStore() returns. Values are stored as strings (dates as UTC strings through DateUtil)
 * or as JSON objects and arrays. The typed getters read back through getProperty, turning missing
 * or unparseable numbers into 0 and unparseable dates into null. Writes change only the
 * JsonObject, and hasProperty, getProperty(key), the typed getters and removeProperty treat a null
 * store as empty.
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

public interface PropertyContainer {

	@JsonIgnore
	public JsonObject getPropertyStore();

	default boolean hasProperty(String key) {
		JsonObject propertyStore = getPropertyStore();
		if (propertyStore == null) {
			return false;
		}

		return propertyStore.has(key);
	}

	/**
	 * A JSON null returns "", an array returns its JSON text such as ["a","b"], and any other
	 * primitive returns its string form. An absent key or store returns null. A nested object
	 * falls through to getAsString, which Gson does not support for objects.
	 */
	default String getProperty(String key) {
		JsonObject propertyStore = getPropertyStore();
		if (propertyStore == null) {
			return null;
		}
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

	/**
	 * Unlike the one-argument form, arrays are not turned into JSON text and the store must exist.
	 * defaultValue is returned only for an absent key, not for a JSON null.
	 */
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
	 * Returns false rather than defaultValue when there is no store; defaultValue applies only to
	 * a missing key. A stored string is parsed by Gson, where only "true", in any case, gives
	 * true.
	 */
	default Boolean getBooleanProperty(String key, boolean defaultValue) {
		JsonObject propertyStore = getPropertyStore();
		if (propertyStore == null) {
			return false;
		}
		JsonElement jsonElement = propertyStore.get(key);
		if (jsonElement == null)
			return defaultValue;

		return jsonElement.getAsBoolean();
	}

	default double getDoubleProperty(String key) {
		return parseDouble(getProperty(key));
	}

	default int getIntProperty(String key) {
		return getIntProperty(key, 0);
	}

	/**
	 * A present key is parsed as a double and cast, so "7.9" gives 7. "abc" or an empty value
	 * gives 0, not defaultValue, because defaultValue applies only to an absent key.
	 */
	default int getIntProperty(String key, int defaultValue) {
		if (hasProperty(key)) {
			return (int) parseDouble(getProperty(key));
		}

		return defaultValue;
	}

	/**
	 * Blank, missing and unparseable values all give null, so callers cannot tell a bad date from
	 * an absent one.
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
	 * A null date stores a JSON null under the key instead of removing it. getProperty then reads
	 * that as "" and getDateProperty reads it as null.
	 */
	default void addDateProperty(String key, Date date) {
		if (date == null) {
			addProperty(key, null);
			return;
		}
		String utcString = DateUtil.formatDateAsUTCString(date);
		addProperty(key, utcString);
	}

	default void addProperty(String key, String value) {
		getPropertyStore().addProperty(key, value);
	}

	default void addJsonObject(String key, JsonObject value) {
		getPropertyStore().add(key, value);

	}

	default void addJsonArray(String key, JsonArray value) {
		getPropertyStore().add(key, value);
	}

	default JsonObject getJsonObject(String key) {
		return getPropertyStore().getAsJsonObject(key);
	}

	default void removeProperty(String propertyName) {
		if (getPropertyStore() != null) {
			getPropertyStore().remove(propertyName);
		}
	}

	/**
	 * Blank input, or anything Double.parseDouble rejects, gives 0; for example, "3.5" gives 3.5
	 * and "n/a" gives 0.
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
