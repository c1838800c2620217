/*
 * Reads and writes one private SharedPreferences file named "share_data". put chooses the typed
 * setter from the value's runtime type, and get chooses the typed getter from the default's type.
 * A value stored as one type must therefore be read with a default of the same type. Writes use
 * apply(), which updates the in-memory values at once and writes to disk in the background.
 */
package com.brarato.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * 应用的键值存储，所有数据放在同一个 SharedPreferences 文件里。值的类型由写入的值（put）
 * 或默认值（get）决定：String、Integer、Boolean、Float、Long，其他类型按 toString 存成字符串。
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    private SharedPreferencesUtils() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            // A null value deletes the key instead of storing anything.
            editor.remove(key);
        } else {
            // Any other type is stored as its toString(). A Double of 1.5 is saved as "1.5", and
            // get with a Double default then returns the String "1.5".
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * 读取 key 的值，返回值与 defaultObject 同类型；key 不存在时返回 defaultObject。
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = preferences(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Defaults of any other type read back as a String, matching the toString() storage in
        // put; a null default returns null when the key is absent.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * 读取以 Base64 保存的序列化对象；没有保存过或无法还原时返回 null。
     */
    public static Object getObject(Context context, String key) {
        String encoded = preferences(context).getString(key, null);
        if (encoded == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        preferences(context).edit().clear().apply();
    }

    public static boolean contains(Context context, String key) {
        return preferences(context).contains(key);
    }
}
