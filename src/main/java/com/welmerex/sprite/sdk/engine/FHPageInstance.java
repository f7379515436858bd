package com.welmerex.sprite.sdk.engine;

import android.app.Activity;
import android.text.TextUtils;

import com.welmerex.sprite.sdk.javascript.FHJScriptInstance;
import com.welmerex.sprite.sdk.unity.FHOpenInfo;
import com.welmerex.sprite.sdk.utils.FHFileUtil;

import java.io.File;

/** An open page: its activity, what it was opened with (path, markup) and its script side. */
public class FHPageInstance {

	public Activity activity;
	public FHOpenInfo openInfo;
	/** Folder of the page's file; the app's folder for a page given as markup only. */
	public String mCurrentDirPath;
	public FHJScriptInstance jsEngine;

	public FHPageInstance(Activity activity, FHOpenInfo openInfo) {
		this.activity = activity;
		this.openInfo = openInfo;
		// E.g. url ".../pages/index.uixml" gives ".../pages"; a null or empty url gives the app's
		// folder.
		mCurrentDirPath = TextUtils.isEmpty(openInfo.url) ? FHFileUtil.getResPath(activity, openInfo.mAppid)
				: new File(openInfo.url).getParent();
		// Created after the fields above are set, since it is given this page.
		jsEngine = new FHJScriptInstance(this);
	}

	public String getAppID() {
		return openInfo.mAppid;
	}
}
