/*
 * Checks two script-callable methods of the component named by COMPONENT on a started home page.
 * Each test cold-starts the app with debug mode off through SpriteLaunch.homePage, calls the
 * method by class name through the page's script engine, then reads the background of the view
 * whose id is fhbase.
 */
package com.norrodex.app.lib.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.welmerex.sprite.client.R;
import com.welmerex.sprite.client.SpriteLaunch;
import com.welmerex.sprite.sdk.engine.FHPageInstance;
import com.welmerex.sprite.sdk.javascript.FHJScriptInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsComponentTest {

	/**
	 * callNative takes the component as a fully qualified class name string, not as a class
	 * reference.
	 */
	private static final String COMPONENT = "com.norrodex.app.lib.sprite.ActivityUtilsComponent";

	// Script sets the page's base colour; a colour that does not parse is logged and changes nothing
	@Test
	public void setBaseBackgroundColor() throws Exception {
		FHPageInstance page = SpriteLaunch.homePage(new Intent(Intent.ACTION_MAIN));
		FHJScriptInstance js = page.jsEngine;
		View base = page.activity.findViewById(R.id.fhbase);
		js.callNative(COMPONENT, "setBaseBackgroundColor", new String[] { "#ff0000" });
		assertEquals(0xffff0000, ((ColorDrawable) base.getBackground()).getColor());

		js.callNative(COMPONENT, "setBaseBackgroundColor", new String[] { "reddish" });
		// The colour from the first call must still be there, which shows that a value that does
		// not parse leaves the background as it was.
		assertEquals(0xffff0000, ((ColorDrawable) base.getBackground()).getColor());
		boolean logged = false;
		// ShadowLog keeps every line logged so far, so the loop scans all lines under the tag for
		// the exact message instead of only the latest one.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActivityUtils")) {
			logged |= item.msg.equals("cannot set color:reddish");
		}
		assertTrue(logged);
	}

	// Script puts the welcome picture behind the page
	@Test
	public void setAppWelcomeAsBackground() throws Exception {
		FHPageInstance page = SpriteLaunch.homePage(new Intent(Intent.ACTION_MAIN));
		page.jsEngine.callNative(COMPONENT, "setAppWelcomeAsBackground", new String[0]);
		View base = page.activity.findViewById(R.id.fhbase);
		assertEquals(R.drawable.app_welcome, shadowOf(base.getBackground()).getCreatedFromResId());
	}
}
