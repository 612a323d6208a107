package com.telvelix.util;

import org.json.JSONObject;

/**
 * Reads a value of a JSON object by key, giving a default (null, 0 or false) where the key is
 * missing or null.
 */
public class OrgJsonUtil {

	public static String getString(JSONObject jsonObject, String key) {
		// get().toString() turns any value type into text, e.g. the number 5 reads as "5".
		return jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key) ? null : jsonObject.get(key).toString();
	}

	public static int getInt(JSONObject jsonObject, String key) {
		// org.json's getInt also reads a numeric string. Other text throws JSONException.
		return jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key) ? 0 : jsonObject.getInt(key);
	}

	public static Double getDouble(JSONObject jsonObject, String key) {
		return jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key) ? null : jsonObject.getDouble(key);
	}

	public static boolean getBoolean(JSONObject jsonObject, String key) {
		// getBoolean accepts true or false, or those words as strings in any case. Any other value
		// throws JSONException.
		return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key) && jsonObject.getBoolean(key);
	}
}
