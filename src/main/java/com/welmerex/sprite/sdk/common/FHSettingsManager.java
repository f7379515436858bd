package com.welmerex.sprite.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.welmerex.sprite.sdk.R;

/**
 * Debug settings of the client (debug server address, debug mode), kept in SharedPreferences.
 */
public class FHSettingsManager {

	private final SharedPreferences prefs;
	private final boolean debugModeDefault;

	private FHSettingsManager(Context context) {
		prefs = context.getSharedPreferences("fh_settings", Context.MODE_PRIVATE);
		// Debug mode follows this resource value until setDebugInfo stores one.
		debugModeDefault = context.getResources().getBoolean(R.bool.fh_debug_mode_default);
	}

	// a light view over the preferences (Android caches them), so every call sees the current ones
	public static FHSettingsManager getInstance(Context context) {
		return new FHSettingsManager(context);
	}

	public String getDebugIP() {
		// null here, and 0 from getDebugHttpPort, mean no debug server has been set.
		return prefs.getString("debug_ip", null);
	}

	public int getDebugHttpPort() {
		return prefs.getInt("debug_port", 0);
	}

	public boolean isDebugModeEnabled() {
		return prefs.getBoolean("debug_mode", debugModeDefault);
	}

	/**
	 * apply writes in the background, but later reads see the new values at once; context is not
	 * used.
	 */
	public void setDebugInfo(String ip, int port, boolean debugMode, boolean flag, Context context) {
		prefs.edit().putString("debug_ip", ip).putInt("debug_port", port)
				.putBoolean("debug_mode", debugMode).putBoolean("debug_flag", flag).apply();
	}
}
