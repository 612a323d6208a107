package com.telvelix.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * The program's one way of turning objects into JSON and back.
 */
public class GsonUtil {

	public static Gson createGson() {
		// This lets NaN and infinite doubles be written; without it Gson throws on them.
		return new GsonBuilder().serializeSpecialFloatingPointValues().create();
	}

	/**
	 * The objects of a JSON array, each read as the given class; an empty list for a blank text.
	 */
	public static <T> List<T> convertJSONToList(String json, Class<T> clazz) {
		List<T> list = new ArrayList<>();
		if (StringUtils.isBlank(json)) {
			return list;
		}
		Gson gson = createGson();
		// Text that is not a JSON array throws IllegalStateException here. An empty array gives an
		// empty list.
		JsonArray array = JsonParser.parseString(json).getAsJsonArray();
		for (JsonElement element : array) {
			list.add(gson.fromJson(element, clazz));
		}
		return list;
	}
}
