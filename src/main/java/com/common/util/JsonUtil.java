/*
 * Wraps one shared Gson instance for object-to-JSON conversion; the readers log any failure and
 * return null instead of throwing.
 */
package com.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * Gson封装
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /** 解析失败返回null */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeToken<T> type) {
        try {
            // TypeToken keeps generic arguments such as List<Foo>, which a Class parameter would
            // lose.
            return gson.fromJson(json, type.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject beanToJSONObject(Object obj) {
        try {
            // Serializes with Gson, then re-parses the text into an org.json object; any failure
            // returns null.
            return new JSONObject(gson.toJson(obj));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
