package com.welmerex.sprite.sdk.unity;

import com.welmerex.sprite.sdk.animation.FHPageAnimation;
import com.welmerex.sprite.sdk.utils.FHEnumUtil;

import org.json.JSONObject;

/** What FHPageManager.openPage opens: a page's path (url) or markup (content) of app mAppid. */
public class FHOpenInfo {

	public String url;
	public String content;
	public String id;
	/**
	 * Set through FHEnumUtil.convertToTarget; _blank is the only value.
	 */
	public FHEnumUtil.FHTarget target;
	public FHPageAnimation openAnimation;
	public FHPageAnimation closeAnimation;
	public String mAppid;
	/** What the page's script context receives on launch (the home page: {type, appid, data}). */
	public JSONObject launch;
}
