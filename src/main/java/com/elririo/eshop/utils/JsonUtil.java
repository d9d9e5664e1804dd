/*
 * Converts between JSON text and objects with one shared Gson instance.
 */
package com.elririo.eshop.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 与对象互转
 */
public class JsonUtil {

	private static Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * @return 对象，json 为空时为 null
	 */
	public static <T> T jsonToObject(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static <T> List<T> jsonToObjectList(String json, Class<T> clazz) {
		List<T> list = new ArrayList<>();
		// The list is built element by element because a Class alone cannot name List<T> for Gson.
		// JSON that is not an array makes getAsJsonArray throw.
		for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
			list.add(gson.fromJson(element, clazz));
		}
		return list;
	}
}
