package com.welmerex.sprite.sdk.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe JSON getters and putters: a null object, an absent key or a value of another type
 * gives the default (getString null, getInt -1, getBoolean false, arrays/objects null).
 */
public class FHJsonUtil {

	/** Empty or unparsable text gives an empty object. */
	public static JSONObject string2JsonObject(String str) {
		// The log message includes the unparsable text itself.
		return string2JsonObject(str, "FHJsonUtil", "cannot parse json: " + str);
	}

	/** As string2JsonObject(String), logging msg under tag when the text does not parse. */
	public static JSONObject string2JsonObject(String str, String tag, String msg) {
		if (TextUtils.isEmpty(str)) {
			return new JSONObject();
		}
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			FHLog.e(tag, msg);
			return new JSONObject();
		}
	}

	public static String getString(JSONObject json, String key) {
		return getString(json, key, null);
	}

	public static String getString(JSONObject json, String key, String def) {
		// JSON null counts as absent; optString would otherwise return the text "null".
		if (json == null || !json.has(key) || json.isNull(key)) {
			return def;
		}
		return json.optString(key, def);
	}

	public static String getString(JSONArray array, int index) {
		// An index out of range counts as null too, so this gives null rather than throwing.
		if (array == null || array.isNull(index)) {
			return null;
		}
		return array.optString(index, null);
	}

	public static int getInt(JSONObject json, String key) {
		return getInt(json, key, -1);
	}

	public static int getInt(JSONObject json, String key, int def) {
		// optInt coerces numeric strings and truncates doubles: "12" gives 12 and 3.7 gives 3.
		return json == null ? def : json.optInt(key, def);
	}

	public static float getFloat(JSONObject json, String key, float def) {
		return json == null ? def : (float) json.optDouble(key, def);
	}

	public static boolean getBoolean(JSONObject json, String key) {
		// optBoolean also accepts the strings "true" and "false".
		return json != null && json.optBoolean(key, false);
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	public static JSONArray getJSONArray(JSONArray array, int index) {
		return array == null ? null : array.optJSONArray(index);
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	public static void putString(JSONObject json, String key, String value) {
		putObject(json, key, value);
	}

	public static void putInt(JSONObject json, String key, int value) {
		putObject(json, key, value);
	}

	public static void putJsonObject(JSONObject json, String key, JSONObject value) {
		putObject(json, key, value);
	}

	/** A null value removes the key (JSONObject.put semantics); a null object is skipped. */
	public static void putObject(JSONObject json, String key, Object value) {
		if (json == null) {
			return;
		}
		try {
			// put throws JSONException for a null key or a non-finite number, which is logged and
			// skipped.
			json.put(key, value);
		} catch (JSONException e) {
			FHLog.e("FHJsonUtil", "cannot put " + key, e);
		}
	}
}
