package com.telvelix.util;

import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

/**
 * Reads values of JSON objects (javax.json), giving null where the key is missing or null.
 */
public class JsonUtil {

	public static String getStringValue(JsonValue value) {
		if (value == null || value.getValueType() == JsonValue.ValueType.NULL) {
			return null;
		}
		return value instanceof JsonString ? ((JsonString) value).getString() : value.toString();
	}

	public static String getString(JsonObject jsonObject, String key) {
		return jsonObject == null ? null : getStringValue(jsonObject.get(key));
	}

	public static Double getDouble(JsonObject jsonObject, String key) {
		JsonValue value = jsonObject == null ? null : jsonObject.get(key);
		if (value instanceof JsonNumber) {
			return ((JsonNumber) value).doubleValue();
		}
		String text = getStringValue(value);
		return text == null || text.isEmpty() ? null : Double.valueOf(text);
	}
}
