/*
 * Thin static wrappers over fastjson's JSON class that turn objects into JSON text and parse text
 * into objects, lists or maps.
 */
package com.beldano.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * fastjson 工具
 */
public class FastJsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T toObj(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> toMap(String json) {
        // The parsed JSONObject is cast, not converted, so a wrong T fails only when a value is
        // read.
        return (Map<String, T>) (Map<String, ?>) JSON.parseObject(json);
    }
}
