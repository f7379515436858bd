/*
 * Entry activity that either starts the app fresh or forwards a new launch to pages that are
 * already open. On a fresh start it copies any view-intent host and query parameters into `data`
 * and initializes the SDK. It then loads on a worker thread, which posts a delayed message back to
 * `splashHandler` to open the home page or the debug activity. When `mOpen` is set and a page is
 * still active, it instead packs the intent's extras and host into a "trigger" event for every
 * page. It then relaunches the active page's activity class and finishes. `readAppId` runs first
 * because both branches look up the application by `spriteAppId`.
 */
package com.welmerex.sprite.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welmerex.sprite.sdk.FHSDKEngine;
import com.welmerex.sprite.sdk.common.FHSettingsManager;
import com.welmerex.sprite.sdk.component.singleton.FHAppComponent;
import com.welmerex.sprite.sdk.debug.FHDebugService;
import com.welmerex.sprite.sdk.engine.FHApplicationInfoManager;
import com.welmerex.sprite.sdk.engine.FHPageInstance;
import com.welmerex.sprite.sdk.engine.FHPageManager;
import com.welmerex.sprite.sdk.utils.FHFileUtil;
import com.welmerex.sprite.sdk.utils.FHJsonUtil;
import com.welmerex.sprite.v8.ParamObject;
import com.welmerex.sprite.v8.V8Context;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	public MainActivity() {
		// 2000 is only the `Message.what` code the handler matches; the one-second delay is passed
		// separately when the message is sent.
		splashWhat = 2000;
	}

	private JSONObject data = new JSONObject();
	/**
	 * Static, so it outlives this activity; a later creation takes the forwarding branch instead of
	 * re-initializing the SDK, unless the user has backed out of every page meanwhile.
	 */
	public static boolean mOpen = false;
	private String type;
	private final int splashWhat; // 显示启动页
	/**
	 * This is created while the activity is constructed, so it binds to the main thread's looper.
	 * The message the worker thread sends is therefore handled on the main thread, where
	 * `startActivity` and `finish` run.
	 */
	Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == splashWhat) {
				if (!FHSettingsManager.getInstance(MainActivity.this).isDebugModeEnabled()) {
					String debugIP = FHSettingsManager.getInstance(MainActivity.this).getDebugIP();
					int debugPort = FHSettingsManager.getInstance(MainActivity.this).getDebugHttpPort();
					if (!TextUtils.isEmpty(debugIP) && debugPort != 0) {
						connectDebugServer(debugIP, debugPort);
					}
					JSONObject json = FHJsonUtil.string2JsonObject("");
					FHJsonUtil.putString(json, "type", type);
					FHJsonUtil.putString(json, "appid", FHApplicationInfoManager.spriteAppId);
					FHJsonUtil.putJsonObject(json, "data", data);
					// The home page receives `type` from the load step, the current app id, and
					// the collected deep-link `data`.
					FHSDKEngine.startHomePage(MainActivity.this, json, null);
				} else {
					// With debug mode on, `type` and `data` travel as string extras to the debug
					// activity, and this activity closes.
					Intent intent = new Intent(MainActivity.this, FHDebugActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("data", data.toString());
					startActivity(intent);
					finish();
				}
			}
		}
	};

	private void connectDebugServer(String ip, int port) {
		Intent intent = new Intent(this, FHDebugService.class);
		intent.putExtra("ip", ip);
		intent.putExtra("port", port);
		startService(intent);
	}

	private void readAppId() {
		// The `appid` in `app.json` under the current resource path overrides the static id when
		// it is non-empty and different. For example, id "a" whose `app.json` holds "b" makes
		// every later lookup use "b".
		String appPath = FHFileUtil.getResPath(this, FHApplicationInfoManager.spriteAppId) + "/app.json";
		File file = new File(appPath);
		if (file.exists()) {
			String str = FHFileUtil.readFile(FHApplicationInfoManager.spriteAppId, appPath);
			JSONObject json = FHJsonUtil.string2JsonObject(str);
			String appid = FHJsonUtil.getString(json, "appid");
			if (!TextUtils.isEmpty(appid) && !FHApplicationInfoManager.spriteAppId.equals(appid)) {
				FHApplicationInfoManager.spriteAppId = appid;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// `requestWindowFeature` must come before `setContentView`, which only the fresh-start
		// branch calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 透明状态栏
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		readAppId();
		if (mOpen && FHApplicationInfoManager.getInstance().getApplicationInfoByAppId(this, FHApplicationInfoManager.spriteAppId).getFHPageManager().getActivePage() == null) {
			mOpen = false; // no page left to forward to: start afresh
		}
		if (!mOpen) {
			mOpen = true;
			Intent intent = this.getIntent();
			String action = intent.getAction();
			// A view URI with host "shop" and query `id=5` yields `data` =
			// {"host":"shop","id":"5"}; failed puts are skipped silently.
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = intent.getData();
				String host = uri.getHost();
				try {
					data.put("host", host);
				} catch (JSONException e) {
				}
				Set<String> set = uri.getQueryParameterNames();
				Iterator<String> iter = set.iterator();
				while (iter.hasNext()) {
					String paramName = iter.next();
					try {
						data.put(paramName, uri.getQueryParameter(paramName));
					} catch (JSONException e) {

					}
				}
			}

			setContentView(R.layout.activity_main);
			// The SDK is initialized on the main thread before the worker starts.
			FHSDKEngine.initSDK(MainActivity.this, FHApplicationInfoManager.spriteAppId);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// `type` is assigned before the message is queued, so the handler reads the
					// loaded value.
					type = FHSDKEngine.initSpriteLoad(MainActivity.this, data, splashHandler, false);
					V8Context.createFreeContext(MainActivity.this);
					splashHandler.sendEmptyMessageDelayed(splashWhat, 1000);
				}
			}).start();
		} else {
			JSONObject obj = new JSONObject();
			// This local `data` shadows the field; the forwarded payload is built only from this
			// intent.
			JSONObject data = new JSONObject();
			Intent intent = this.getIntent();
			Bundle extras = intent.getExtras();
			if (null != extras && null != extras.keySet()) {
				Iterator<String> it = extras.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					// `Bundle.getString` yields null for any extra that is not a String.
					String value = extras.getString(key);
					FHJsonUtil.putString(data, key, value);
				}
			}
			Uri uri = this.getIntent().getData();
			if (null != uri) {
				String host = uri.getHost();
				FHJsonUtil.putString(data, "host", host);
			}
			FHJsonUtil.putJsonObject(obj, "data", data);
			FHPageManager pageManager = FHApplicationInfoManager.getInstance().getApplicationInfoByAppId(this, FHApplicationInfoManager.spriteAppId).getFHPageManager();
			// This is non-null here, because a null active page cleared `mOpen` above and sent
			// control to the fresh-start branch.
			Activity activity = pageManager.getActivePage().activity;
			// Every page gets the same {"data":{...}} payload; a page without an app component is
			// skipped.
			Iterator<FHPageInstance> ite = pageManager.pages.iterator();
			while (ite.hasNext()) {
				FHAppComponent component = ite.next().jsEngine.getAppComponent();
				if (null != component) {
					component.fireEvent("trigger", new ParamObject(obj));
				}
			}
			// The view intent has no data URI and targets the active page's own class.
			intent = new Intent(Intent.ACTION_VIEW, null, activity, activity.getClass());
			// Brings the existing task forward.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
			finish();
		}
	}
}
