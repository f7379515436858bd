/*
 * Checks what MainActivity does on launch: whether it opens the debug screen or the home page,
 * which settings start FHDebugService, and what launch object the home page's script gets. It also
 * checks how a launch while pages are open triggers those pages instead. Script traffic is read
 * from the calls list of the page's V8Context, where the launch call comes first.
 */
package com.welmerex.sprite.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.welmerex.sprite.sdk.common.FHSettingsManager;
import com.welmerex.sprite.sdk.debug.FHDebugService;
import com.welmerex.sprite.sdk.engine.FHApplicationInfoManager;
import com.welmerex.sprite.sdk.engine.FHPageActivity;
import com.welmerex.sprite.sdk.engine.FHPageInstance;
import com.welmerex.sprite.sdk.engine.FHPageManager;
import com.welmerex.sprite.sdk.utils.FHFileUtil;
import com.welmerex.sprite.v8.V8Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Takes the first recorded script call, which must be of kind launch, and returns its JSON
	 * payload; an empty calls list fails here too.
	 */
	private JSONObject launchOf(FHPageInstance page) {
		V8Context.Call call = page.jsEngine.v8Context.calls.get(0);
		assertEquals("launch", call.kind);
		return (JSONObject) call.value.value;
	}

	// Debug mode off, debug address stored: the debug service starts and the home page opens
	@Test
	public void coldLaunchOpensHomePageAndDebugService() throws Exception {
		// With debug mode off and an address saved, the start must launch FHDebugService with ip
		// and port extras and then the home page.
		FHSettingsManager.getInstance(app).setDebugInfo("127.0.0.1", 8090, false, false, app);
		SpriteLaunch.coldStart(new Intent(Intent.ACTION_MAIN));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(FHDebugService.class.getName(), service.getComponent().getClassName());
		assertEquals("127.0.0.1", service.getStringExtra("ip"));
		assertEquals(8090, service.getIntExtra("port", 0));

		// The page activity is built from the started intent. The hello app's active page must be
		// bound to that activity, listed in the manager, and rooted at the app's res path.
		ActivityController<FHPageActivity> home = Robolectric.buildActivity(FHPageActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		FHPageActivity activity = home.get();
		FHPageManager pages = FHApplicationInfoManager.getInstance().getApplicationInfoByAppId(app, "hello").getFHPageManager();
		FHPageInstance page = pages.getActivePage();
		assertSame(activity, page.activity);
		assertTrue(pages.pages.contains(page));
		assertEquals("hello", page.getAppID());
		assertEquals(FHFileUtil.getResPath(app, "hello"), page.mCurrentDirPath);
		// A plain MAIN intent gives type normal with an empty data object.
		assertEquals("{\"type\":\"normal\",\"appid\":\"hello\",\"data\":{}}", launchOf(page).toString());

		// backing out of the page, then launching again in the same process, starts the app afresh
		home.pause().stop().destroy();
		SpriteLaunch.launch(new Intent(Intent.ACTION_MAIN));
		Robolectric.buildActivity(FHPageActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		page = FHApplicationInfoManager.getInstance().getApplicationInfoByAppId(app, "hello").getFHPageManager().getActivePage();
		assertEquals("{\"type\":\"normal\",\"appid\":\"hello\",\"data\":{}}", launchOf(page).toString());
	}

	// A fresh install is in debug mode: the debug screen opens with type and data
	@Test
	public void freshInstallOpensDebugScreen() throws Exception {
		// With nothing saved, debug mode is on, so the splash passes the type and data extras to
		// FHDebugActivity and finishes itself.
		MainActivity main = SpriteLaunch.coldStart(new Intent(Intent.ACTION_MAIN));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(FHDebugActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("normal", next.getStringExtra("type"));
		assertEquals("{}", next.getStringExtra("data"));
		assertTrue(main.isFinishing());
	}

	// A deep link's host and query become the home page's data
	@Test
	public void deepLinkDataReachesHomePage() throws Exception {
		FHPageInstance page = SpriteLaunch.homePage(new Intent(Intent.ACTION_VIEW, Uri.parse("x://shop?id=7&from=mail")));
		JSONObject launch = launchOf(page);
		assertEquals("link", launch.getString("type"));
		assertEquals("{\"host\":\"shop\",\"id\":\"7\",\"from\":\"mail\"}", launch.getJSONObject("data").toString());
	}

	// A second launch while pages are open fires "trigger" at them and brings the page forward
	@Test
	public void relaunchTriggersOpenPages() throws Exception {
		FHPageInstance page = SpriteLaunch.homePage(new Intent(Intent.ACTION_MAIN));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("x://order")).putExtra("k", "v");
		// Only create runs for the second MainActivity, and mOpen stays as homePage left it, so
		// this is a launch into a running app.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, intent).create().get();

		// Index 1 follows the launch call at index 0. The trigger's data holds the intent's extras
		// and then the uri host.
		V8Context.Call call = page.jsEngine.v8Context.calls.get(1);
		assertEquals("event trigger", call.kind + " " + call.name);
		assertEquals("{\"data\":{\"k\":\"v\",\"host\":\"order\"}}", call.value.toString());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(FHPageActivity.class.getName(), next.getComponent().getClassName());
		// The forwarding intent must carry exactly this set of flags.
		assertEquals(0x10200000, next.getFlags());
		assertTrue(again.isFinishing());
		// The brought-forward FHPageActivity finishes at once, and the earlier page stays the
		// active one.
		assertTrue(Robolectric.buildActivity(FHPageActivity.class, next).setup().get().isFinishing());
		assertSame(page, FHApplicationInfoManager.getInstance().getApplicationInfoByAppId(app, "hello").getFHPageManager().getActivePage());
	}
}
