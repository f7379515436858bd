package com.welmerex.sprite.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welmerex.sprite.sdk.common.FHSettingsManager;
import com.welmerex.sprite.sdk.engine.FHApplicationInfoManager;
import com.welmerex.sprite.sdk.engine.FHPageActivity;
import com.welmerex.sprite.sdk.engine.FHPageInstance;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: starts the client through MainActivity as Android would. */
public class SpriteLaunch {

	/** A cold start with intent: waits for the loader thread, then runs the splash delay. */
	public static MainActivity coldStart(Intent intent) throws InterruptedException {
		// mOpen is static and would otherwise carry over from an earlier launch in the same
		// process.
		MainActivity.mOpen = false;
		return launch(intent);
	}

	/** A launch in the running process (mOpen as it stands), waiting as coldStart does. */
	public static MainActivity launch(Intent intent) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Polls up to 1000 times 5 ms (about 5 s) until the splash handler holds message 2000; if
		// it never does, the loop just ends.
		for (int i = 0; i < 1000 && !main.splashHandler.hasMessages(2000); i++) {
			Thread.sleep(5);
		}
		// Moves the main looper on 1 s; only messages due within that second run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return main;
	}

	/** A cold start with debug mode off; creates the page activity it starts and returns its page. */
	public static FHPageInstance homePage(Intent intent) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// Clears the address and turns debug mode off, so the start opens the app rather than the
		// debug screen.
		FHSettingsManager.getInstance(app).setDebugInfo(null, 0, false, false, app);
		coldStart(intent);
		Robolectric.buildActivity(FHPageActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		return FHApplicationInfoManager.getInstance().getApplicationInfoByAppId(app, FHApplicationInfoManager.spriteAppId)
				.getFHPageManager().getActivePage();
	}
}
