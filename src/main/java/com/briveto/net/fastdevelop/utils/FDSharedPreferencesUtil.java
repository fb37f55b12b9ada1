/*
 * Reads, writes and clears String values in a private SharedPreferences file named by spName,
 * looking the file up again on every call.
 */
package com.briveto.net.fastdevelop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类（String 值）
 */
public class FDSharedPreferencesUtil {

    public static SharedPreferences getSharedPreferences(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /** 不存在时返回 "" */
    public static String get(Context context, String spName, String key) {
        String value = getSharedPreferences(context, spName).getString(key, "");
        // Callers never receive null from this method, only the stored value or "".
        return value == null ? "" : value;
    }

    public static void save(Context context, String spName, String key, String value) {
        // commit writes synchronously, blocking the calling thread until the file is saved.
        getSharedPreferences(context, spName).edit().putString(key, value).commit();
    }

    public static void clear(Context context, String spName) {
        // Removes every key in the named file, not only those saved through this class.
        getSharedPreferences(context, spName).edit().clear().commit();
    }
}
