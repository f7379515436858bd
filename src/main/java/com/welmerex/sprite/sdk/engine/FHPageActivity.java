package com.welmerex.sprite.sdk.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welmerex.sprite.sdk.R;
import com.welmerex.sprite.sdk.unity.FHOpenInfo;
import com.welmerex.sprite.v8.ParamObject;

/**
 * A page (opened by FHPageManager.openPage): shows the page base layout (the markup is not
 * rendered here), joins the app's pages while it lives, hands its launch object to its script
 * context and activity results to the registered components.
 */
public class FHPageActivity extends Activity {

	static final String EXTRA_APPID = "appid";
	static final String EXTRA_OPEN = "fh_open";

	private FHPageManager pageManager;
	private FHPageInstance pageInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (!intent.hasExtra(EXTRA_OPEN)) {
			// started only to bring the app forward (MainActivity's relaunch): the open pages stay
			finish();
			return;
		}
		setContentView(R.layout.fh_page_base);
		pageManager = FHApplicationInfoManager.getInstance()
				.getApplicationInfoByAppId(this, intent.getStringExtra(EXTRA_APPID)).getFHPageManager();
		// Taking removes the entry, so each open info is handed out once.
		FHOpenInfo info = pageManager.takeOpenInfo(intent.getIntExtra(EXTRA_OPEN, 0));
		pageInstance = new FHPageInstance(this, info);
		// Joining the list makes this page the active one for the next openPage.
		pageManager.pages.add(pageInstance);
		// Script hears of the launch only after the page has joined the list.
		pageInstance.jsEngine.v8Context.launch(new ParamObject(info.launch));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to any listener registered with this app's page manager, whichever page
		// registered it.
		pageManager.dispatchActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// null when onCreate finished early, so this page never joined the list.
		if (pageManager != null) {
			pageManager.pages.remove(pageInstance);
		}
		super.onDestroy();
	}
}
