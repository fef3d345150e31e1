package com.common.tool;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Gson reading and writing for the app's cached and downloaded JSON. */
public class JsonUtil {

    /**
     * One shared Gson; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * For generic types such as a list of items, where a Class cannot carry the element type.
     */
    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** A JSON item taken out of a space-separated feed string, without the spaces around it. */
    public static String normalize(String json) {
        // Null stays null; " {..} " becomes "{..}".
        return json == null ? null : json.trim();
    }
}
