/*
 * Starts a file selection from the home page through the script engine, then delivers the
 * cancelled result to the page's activity twice and checks that the component answered only once.
 */
package com.welmerex.sprite.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welmerex.sprite.client.SpriteLaunch;
import com.welmerex.sprite.sdk.component.activity.file.SelectFileActivity;
import com.welmerex.sprite.v8.V8Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FHPageActivityTest {

	// The result of an activity a component started comes back, once, to that component
	@Test
	public void activityResultReachesComponent() throws Exception {
		FHPageInstance page = SpriteLaunch.homePage(new Intent(Intent.ACTION_MAIN));
		page.jsEngine.callNative("com.welmerex.sprite.sdk.component.singleton.FHUIComponent", "selectFile",
				new String[] { "{\"defaultPath\":\"/sdcard\"}", "5" });
		ShadowActivity shadow = shadowOf(page.activity);
		// peek leaves the started intent queued, unlike getNext.
		Intent started = shadow.peekNextStartedActivityForResult().intent;
		assertEquals(SelectFileActivity.class.getName(), started.getComponent().getClassName());

		shadow.receiveResult(started, Activity.RESULT_CANCELED, null);
		shadow.receiveResult(started, Activity.RESULT_CANCELED, null);
		// The answer is the second recorded call, and with two calls in all, the repeated result
		// added nothing.
		V8Context.Call call = page.jsEngine.v8Context.calls.get(1);
		assertEquals("name SelectFile 5 {\"code\":-1}", call.kind + " " + call.name + " " + call.id + " " + call.value);
		assertEquals(2, page.jsEngine.v8Context.calls.size());
	}
}
