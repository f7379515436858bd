package com.welmerex.sprite.sdk.engine;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The sprite apps of this process by app id. */
public class FHApplicationInfoManager {

	/** The app the client runs: the bundled one (assets/sprite/app.json) unless its installed app.json names another. */
	public static String spriteAppId = "hello";

	private static final FHApplicationInfoManager instance = new FHApplicationInfoManager();
	/**
	 * Guarded by this; each id maps to one info until registerApp replaces it.
	 */
	private final Map<String, FHApplicationInfo> apps = new HashMap<String, FHApplicationInfo>();

	public static FHApplicationInfoManager getInstance() {
		return instance;
	}

	/** Registers the app afresh (no pages), as at SDK start. */
	public synchronized FHApplicationInfo registerApp(Context context, String appId) {
		FHApplicationInfo info = new FHApplicationInfo(context, appId);
		// Replacing drops the old info, so pages opened under it are no longer reached through
		// this map.
		apps.put(appId, info);
		return info;
	}

	/** The app's info, registered on first use. */
	public synchronized FHApplicationInfo getApplicationInfoByAppId(Context context, String appId) {
		FHApplicationInfo info = apps.get(appId);
		// Lookup and registration share one lock, so two callers never create two infos for one
		// id.
		return info != null ? info : registerApp(context, appId);
	}
}
