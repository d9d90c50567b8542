package com.pririrel.utils;

import com.pririrel.network.gson.Gson;
import com.pririrel.network.gson.GsonBuilder;
import com.pririrel.network.gson.ToNumberPolicy;
import com.pririrel.network.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON text to and from maps. Numbers read into a map are Long when integral, else Double.
 */
public class JsonUtils {
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static Map<String, Object> fromJson(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
