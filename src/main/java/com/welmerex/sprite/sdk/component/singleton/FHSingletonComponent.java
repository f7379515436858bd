package com.welmerex.sprite.sdk.component.singleton;

import com.welmerex.sprite.sdk.javascript.FHJScriptInstance;
import com.welmerex.sprite.v8.ParamObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the script-callable components: one instance per page (created by the page's
 * FHJScriptInstance on first call); its @JavaScriptMethod methods get the script's arguments as
 * String[] and answer through the page's script context.
 */
public class FHSingletonComponent {

	/**
	 * The page's script side; every answer goes through its v8Context.
	 */
	public FHJScriptInstance scriptInstance;

	public FHSingletonComponent(FHJScriptInstance scriptInstance) {
		this.scriptInstance = scriptInstance;
	}

	/** params[i], or null when absent. */
	public String getParamString(String[] params, int i) {
		// Null params, or an i that is negative or too large, gives null instead of throwing.
		return params != null && i >= 0 && i < params.length ? params[i] : null;
	}

	/** params[i] as a JSON object, or null when absent or unparsable. */
	public JSONObject getParamJson(String[] params, int i) {
		String str = getParamString(params, i);
		try {
			// JSON that is not an object, such as "[1]", also gives null.
			return str == null ? null : new JSONObject(str);
		} catch (JSONException e) {
			return null;
		}
	}

	/** params[i] as a number, or -1 when absent or unparsable. */
	public int getParamInt(String[] params, int i) {
		try {
			// Surrounding spaces are allowed: " 42 " gives 42; null or "4.2" gives -1.
			return Integer.parseInt(getParamString(params, i).trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** Binds name to the script callback callbackId, for callBackName. */
	public void setFunction(String name, int callbackId) {
		// After binding, callBackName can reach the callback by name without its id.
		scriptInstance.v8Context.setFunction(name, callbackId);
	}

	/** Calls the script callback bound to name with value. */
	public void callBackName(String name, ParamObject value) {
		scriptInstance.v8Context.callFunction(name, value);
	}

	/** Calls the script callback callbackId without a value. */
	public void callBackId(int callbackId) {
		scriptInstance.v8Context.callback(callbackId, null);
	}
}
