/*
 * Splits an object into a map of its top-level fields. The object is turned into a Gson tree, and
 * each entry is copied into an insertion-ordered map in the order Gson lists the fields.
 */
package com.brarato.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通过 Gson 把对象拆成字段 Map（字段名按 Gson 的序列化名），便于与表单值合并后提交。
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * 对象的非 null 字段 → Map。数字保持原样（不会把 1 变成 1.0），字符串和布尔值取其本身，
     * 嵌套的对象和数组保留为 Gson 的 JsonElement，再次序列化时输出原来的 JSON。
     * obj 为 null 时返回空 Map。
     */
    public static Map<String, Object> objectToMap(Object obj) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (obj == null) {
            return map;
        }
        JsonElement tree = GSON.toJsonTree(obj);
        // An object that serializes to something other than a JSON object, such as a String or a
        // List, gives an empty map.
        if (!tree.isJsonObject()) {
            return map;
        }
        for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            if (value.isJsonPrimitive()) {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                if (primitive.isNumber()) {
                    // The Number is stored without converting it to double, so an integer field is
                    // written as 1 and not 1.0 when the map is serialized again.
                    map.put(entry.getKey(), primitive.getAsNumber());
                } else if (primitive.isBoolean()) {
                    map.put(entry.getKey(), primitive.getAsBoolean());
                } else {
                    map.put(entry.getKey(), primitive.getAsString());
                }
            } else {
                // Only the top level is flattened; nested values stay JsonElement, so nested JSON
                // is written out unchanged.
                map.put(entry.getKey(), value);
            }
        }
        return map;
    }
}
