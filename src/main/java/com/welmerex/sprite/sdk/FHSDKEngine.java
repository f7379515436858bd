package com.welmerex.sprite.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.welmerex.sprite.export.FHSpriteEngineCallBack;
import com.welmerex.sprite.sdk.engine.FHApplicationInfo;
import com.welmerex.sprite.sdk.engine.FHApplicationInfoManager;
import com.welmerex.sprite.sdk.unity.FHOpenInfo;
import com.welmerex.sprite.sdk.utils.FHDeviceUtil;
import com.welmerex.sprite.sdk.utils.FHEnumUtil;
import com.welmerex.sprite.sdk.utils.FHFileUtil;
import com.welmerex.sprite.sdk.utils.FHJsonUtil;
import com.welmerex.sprite.sdk.utils.FHLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * SDK entry: start, install of the bundled sprite app (assets/sprite: app.json with "appid" and
 * "homepage", and its pages) and opening an app's home page.
 */
public class FHSDKEngine {

	/** An activity that starts the home page and wants to know whether it opened. */
	public interface FileTaskCallback {
		/**
		 * res is true only when the home page's markup was read and its page activity was started.
		 */
		void result(boolean res);
	}

	private static final String BUNDLED_APP = "sprite";

	/** The app's version name, as cached by initSDK. */
	public static String getVersion() {
		return FHDeviceUtil.getDeviceInfo(null).appVersion;
	}

	/** Registers the app (no pages yet) and caches the device info. */
	public static void initSDK(Context context, String appId) {
		// Registering replaces any earlier info of appId, so its page list starts empty; device
		// info is then cached for getVersion.
		FHApplicationInfoManager.getInstance().registerApp(context, appId);
		FHDeviceUtil.getDeviceInfo(context);
	}

	/**
	 * Installs the bundled app into its folder when it is not there, and returns the launch type:
	 * "link" when data came with the launch (a deep link), else "normal". handler and the flag are
	 * not used by this SDK build.
	 */
	public static String initSpriteLoad(Context context, JSONObject data, Handler handler, boolean flag) {
		File root = new File(FHFileUtil.getResPath(context, FHApplicationInfoManager.spriteAppId));
		// app.json marks a finished install: without it, every bundled entry is copied again over
		// whatever is in the folder.
		if (!new File(root, "app.json").exists()) {
			root.mkdirs();
			AssetManager assets = context.getAssets();
			try {
				// Each entry of assets/sprite is copied under the same name into the app's folder.
				for (String name : assets.list(BUNDLED_APP)) {
					FHFileUtil.copy(assets.open(BUNDLED_APP + "/" + name), new FileOutputStream(new File(root, name)));
				}
			} catch (IOException e) {
				// A failed copy is only logged; the launch type is still returned.
				FHLog.e("FHSDKEngine", "cannot install the bundled app", e);
			}
		}
		// An empty data object counts as a normal launch.
		return data.length() > 0 ? "link" : "normal";
	}

	/**
	 * Opens the home page (app.json "homepage") of launch's app; its script context receives
	 * launch ({type, appid, data}). An activity that is a FileTaskCallback learns whether it opened.
	 */
	public static void startHomePage(Activity activity, JSONObject launch, FHSpriteEngineCallBack callBack) {
		String appId = FHJsonUtil.getString(launch, "appid");
		FHApplicationInfo app = FHApplicationInfoManager.getInstance().getApplicationInfoByAppId(activity, appId);
		String appJson = FHFileUtil.readFile(appId, app.getRootPath() + "/app.json");
		String home = FHJsonUtil.getString(FHJsonUtil.string2JsonObject(appJson), "homepage");
		boolean opened = false;
		// No "homepage" in app.json: nothing opens and the callback gets false.
		if (home != null) {
			FHOpenInfo info = new FHOpenInfo();
			info.url = app.getRootPath() + "/" + home;
			info.content = FHFileUtil.readFile(appId, info.url);
			info.id = home;
			info.target = FHEnumUtil.FHTarget._blank;
			info.mAppid = appId;
			info.launch = launch;
			// Unreadable markup (null) also counts as not opened, and no page activity is started.
			opened = info.content != null;
			if (opened) {
				app.getFHPageManager().openPage(info);
			}
		}
		// Reported in both cases; when true, the activity start has only been requested.
		if (activity instanceof FileTaskCallback) {
			((FileTaskCallback) activity).result(opened);
		}
	}
}
