/*
 * Turns JSON text into an instance of the given class through one shared Gson, and returns null
 * instead of throwing.
 */
package com.android.thinkive.framework.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 解析工具（Gson）
 */
public class JsonParseUtil {
    private static final Gson GSON = new Gson();

    /**
     * 空串或无法解析时返回 null
     */
    public static <T> T parseJsonToObject(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            // The class name and the raw JSON are logged so a bad payload can be traced; syntax
            // errors also land here.
            Log.e("parseJsonToObject " + cls.getSimpleName() + ": " + json, e);
            return null;
        }
    }
}
