package com.welmerex.sprite.v8;

/**
 * Stand-in for the V8 engine's value wrapper: holds the value the SDK hands to script
 * (JSONObject, JSONArray, Integer, String ...).
 */
public class ParamObject {

	public final Object value;

	public ParamObject(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
