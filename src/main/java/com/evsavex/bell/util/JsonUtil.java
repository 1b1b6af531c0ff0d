package com.evsavex.bell.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lenient JSON getters. A null object, a missing key or a value of the wrong type never throws:
 * numbers and booleans fall back to their default, strings to "", objects and arrays to null.
 */
public class JsonUtil {

    /**
     * Numeric strings are converted, e.g. "12" gives 12. Anything else gives 0.
     */
    public static int getInt(JSONObject obj, String key) {
        if (obj == null) return 0;
        return obj.optInt(key, 0);
    }

    /**
     * A non-string value comes back as its JSON text, e.g. an array gives "[1,2]".
     */
    public static String getString(JSONObject obj, String key) {
        if (obj == null) return "";
        return obj.optString(key, "");
    }

    /**
     * The strings "true" and "false" are converted, ignoring case.
     */
    public static boolean getBoolean(JSONObject obj, String key, boolean defaultValue) {
        if (obj == null) return defaultValue;
        return obj.optBoolean(key, defaultValue);
    }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        if (obj == null) return null;
        return obj.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject obj, String key) {
        if (obj == null) return null;
        return obj.optJSONArray(key);
    }
}
