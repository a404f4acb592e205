/*
 * Wraps one JSONObject. getBoolean is the single boolean parser, and optBoolean and isTrue
 * delegate to it; optInt backs getInt, while optString and optJSONArray pass straight through.
 */
package com.syledor.tools.net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads config values leniently: a boolean may be true/false, 1/0, "1"/"0" or "true"/"false", a
 * number may be a string, and a missing or unreadable value gives the default.
 */
public class ConfigReader {
    private final JSONObject object;

    public ConfigReader(JSONObject object) {
        this.object = object;
    }

    public boolean has(String key) {
        return object.has(key);
    }

    public String optString(String key, String defaultValue) {
        return object.optString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = object.opt(key);
        // Values are compared as trimmed text, so true, 1, "1" and " TRUE " give true, while 2,
        // "yes" or a missing key give the default.
        String text = value == null ? "" : value.toString().trim();
        if (text.equals("1") || text.equalsIgnoreCase("true")) {
            return true;
        }
        if (text.equals("0") || text.equalsIgnoreCase("false")) {
            return false;
        }
        return defaultValue;
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public boolean isTrue(String key) {
        return getBoolean(key, false);
    }

    public int optInt(String key, int defaultValue) {
        try {
            // JSONObject.get throws for a missing key, and parseInt throws for text like "1.5" or
            // a value beyond int range, so both give the default; a JSON 3 becomes "3" and parses.
            return Integer.parseInt(object.get(key).toString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int getInt(String key) {
        return optInt(key, 0);
    }

    public JSONArray optJSONArray(String key) {
        return object.optJSONArray(key);
    }
}
