package com.telvelix.util;

import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonValue;

/**
 * Reads values of a javax.json object; a missing or null key reads as null (false for a yes/no).
 */
public class JsonUtil {

	private static JsonValue value(JsonObject jsonObject, String key) {
		// A null object, a missing key and an explicit JSON null all read as absent.
		if (jsonObject == null || !jsonObject.containsKey(key) || jsonObject.isNull(key)) {
			return null;
		}
		return jsonObject.get(key);
	}

	/**
	 * The text of a value: a string's content, any other value as JSON; null for none or null.
	 */
	public static String getStringValue(JsonValue value) {
		if (value == null || value.getValueType() == JsonValue.ValueType.NULL) {
			return null;
		}
		return value instanceof javax.json.JsonString ? ((javax.json.JsonString) value).getString() : value.toString();
	}

	public static String getString(JsonObject jsonObject, String key) {
		JsonValue value = value(jsonObject, key);
		if (value == null) {
			return null;
		}
		// A non-string value (number, boolean, object) comes back as its JSON text, e.g. 12.5 as
		// "12.5".
		return value.getValueType() == JsonValue.ValueType.STRING ? jsonObject.getString(key) : value.toString();
	}

	public static Double getDouble(JsonObject jsonObject, String key) {
		JsonValue value = value(jsonObject, key);
		if (value == null) {
			return null;
		}
		if (value instanceof JsonNumber) {
			return ((JsonNumber) value).doubleValue();
		}
		// A string value is parsed. Text that is no number throws NumberFormatException.
		return Double.valueOf(getString(jsonObject, key));
	}

	public static Boolean getBoolean(JsonObject jsonObject, String key) {
		JsonValue value = value(jsonObject, key);
		if (value == null) {
			return false;
		}
		// Accepts both JSON true and the string "true" in any case. Every other value, such as
		// "yes" or 1, is false.
		return value == JsonValue.TRUE || Boolean.parseBoolean(getString(jsonObject, key));
	}

	/**
	 * A number's value, or a string's parsed as a number; 0 for none, null or empty text.
	 */
	public static double getDoubleValue(JsonValue value) {
		if (value instanceof JsonNumber) {
			return ((JsonNumber) value).doubleValue();
		}
		String text = getStringValue(value);
		// Text that is neither blank nor a number, e.g. "true", throws NumberFormatException.
		return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
	}

	/**
	 * The array under the key; null when the key is missing or holds null.
	 */
	public static javax.json.JsonArray getJsonArray(JsonObject jsonObject, String key) {
		JsonValue value = value(jsonObject, key);
		return value == null ? null : jsonObject.getJsonArray(key);
	}

	/** The key's boolean; false when the key is missing or null. */
	public static boolean getBooleanNotNull(JsonObject jsonObject, String key) {
		return Boolean.TRUE.equals(getBoolean(jsonObject, key));
	}
}
