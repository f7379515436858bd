/*
 * Holds one app's folder path and page manager, both fixed when it is built.
 * FHApplicationInfoManager creates these, so registerApp gives the app a fresh, empty page list.
 */
package com.welmerex.sprite.sdk.engine;

import android.content.Context;

import com.welmerex.sprite.sdk.utils.FHFileUtil;

/** An installed sprite app: its folder and its pages. */
public class FHApplicationInfo {

	private final String rootPath;
	private final FHPageManager pageManager;

	FHApplicationInfo(Context context, String appId) {
		rootPath = FHFileUtil.getResPath(context, appId);
		pageManager = new FHPageManager(context);
	}

	public FHPageManager getFHPageManager() {
		return pageManager;
	}

	public String getRootPath() {
		return rootPath;
	}
}
