/*
 * Pulls values out of JSON-like description text by plain string matching rather than by parsing
 * JSON. Both methods return an empty string for empty input; on any exception they log the error.
 */
package com.telvelix.model.util;

import com.telvelix.PosLog;

import org.apache.commons.lang.StringUtils;

public class JsonParserUtil {

	public static String extractFieldFromDescription(String description, String fieldName) {
		if (StringUtils.isEmpty(description) || StringUtils.isEmpty(fieldName)) {
			return "";
		}

		try {
			// fieldName goes into the regex unescaped, and the pattern consumes the value's
			// opening quote. With "name": "Bob", "age": 3 and field name, the part after the match
			// is Bob", "age": 3. Cutting at the first comma and dropping the trailing quote gives
			// Bob.
			String pattern = "\"?" + fieldName + "\"?\\s*:\\s*\"?";
			String[] parts = description.split(pattern, 2);

			if (parts.length < 2) {
				return "";
			}

			String valuePart = parts[1];
			String value = valuePart.split(",")[0].trim();

			if (value.endsWith("\"")) {
				value = value.substring(0, value.length() - 1);
			}

			return value;
		}
		catch (Exception e) {
			PosLog.error(JsonParserUtil.class, e);
			return "";
		}
	}

	public static String removeJsonArrayFields(String description) {
		if (StringUtils.isEmpty(description)) {
			return "";
		}

		try {
			// Keeps the text before the first brace and cuts it at its last comma, so Room 5, Bed
			// 2, {...} gives Room 5, Bed 2. On an exception the description is returned unchanged.
			int jsonStartIndex = description.indexOf('{');

			if (jsonStartIndex == -1) {
				return description.trim();
			}

			String beforeJson = description.substring(0, jsonStartIndex);
			int lastCommaIndex = beforeJson.lastIndexOf(',');

			String result;
			if (lastCommaIndex != -1) {
				result = beforeJson.substring(0, lastCommaIndex).trim();
			}
			else {
				result = beforeJson.trim();
			}

			return result;
		}
		catch (Exception e) {
			PosLog.error(JsonParserUtil.class, e);
			return description;
		}
	}
}
