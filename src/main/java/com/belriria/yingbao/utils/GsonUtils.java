/*
 * Lazily created singleton wrapping one Gson configured with the "yyyy-MM-dd HH:mm:ss" pattern, so
 * Date fields read or written through it use that text form. The overloads differ only in the
 * target: a Class, a generic Type, or an already parsed JsonElement.
 */
package com.belriria.yingbao.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Gson 单例：接口数据（JSON 文本）转对象
 */
public class GsonUtils {

	private static GsonUtils instance;
	private Gson gson;

	private GsonUtils() {
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	}

	public static GsonUtils getInstance() {
		if (instance == null) {
			instance = new GsonUtils();
		}
		return instance;
	}

	public <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * Use this form for generic targets such as a list of beans, where a plain Class would lose
	 * the element type.
	 */
	public <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public <T> T fromJson(JsonElement json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public String toJson(Object object) {
		return gson.toJson(object);
	}
}
