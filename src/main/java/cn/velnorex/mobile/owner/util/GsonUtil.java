/*
 * JSON conversion through one shared instance holding two Gson objects. The plain one handles
 * lists, objects and output. The second maps blank strings to 0 for primitive double fields. When
 * serializing, a raw JsonArray or JsonObject is wrapped in a one-member object.
 */
package cn.velnorex.mobile.owner.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 与对象的转换
 */
public class GsonUtil {
	private static GsonUtil instance;

	private final Gson gson = new Gson();

	/**
	 * Registered only for primitive double, so Double fields keep the default behaviour. An empty
	 * string gives 0, "12.5" gives 12.5, and the number 3 gives 3.0.
	 */
	private final Gson blankAsZero = new GsonBuilder().registerTypeAdapter(double.class, new JsonDeserializer<Double>() {
		@Override
		public Double deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
			return StringUtil.isBlank(element.getAsString()) ? 0 : element.getAsDouble();
		}
	}).create();

	private GsonUtil() {
	}

	public static synchronized GsonUtil getInstance() {
		if (instance == null) {
			instance = new GsonUtil();
		}
		return instance;
	}

	/** 没有数据时返回空列表 */
	@SuppressWarnings("rawtypes")
	public List convertJsonStringToList(String json, Type type) {
		// Blank input skips parsing, and Gson yields null for the text "null", so both cases
		// return a new empty ArrayList instead of null.
		List list = StringUtil.isBlank(json) ? null : (List) gson.fromJson(json, type);
		return list == null ? new ArrayList() : list;
	}

	/** 读 double 字段时把空串当作 0 的 Gson */
	public Gson blankNumbersAsZero() {
		return blankAsZero;
	}

	public <T> T convertJsonStringToObject(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * JsonArray 存为 {"elements":[...]}，JsonObject 存为 {"members":{...}}，读取处按这两个成员取值
	 */
	public String convertObjectToJsonString(Object obj) {
		// For example, the array [1,2] is written as {"elements":[1,2]}.
		if (obj instanceof JsonArray) {
			JsonObject wrapper = new JsonObject();
			wrapper.add("elements", (JsonArray) obj);
			return gson.toJson(wrapper);
		}
		if (obj instanceof JsonObject) {
			JsonObject wrapper = new JsonObject();
			wrapper.add("members", (JsonObject) obj);
			return gson.toJson(wrapper);
		}
		return gson.toJson(obj);
	}
}
