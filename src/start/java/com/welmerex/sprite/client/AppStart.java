package com.welmerex.sprite.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welmerex.sprite.sdk.common.FHSettingsManager;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does (the README's start command, not a test of the suite): MainActivity as
 * launched from the home screen, the splash, then the screen it opens, printed and drawn to target/start.png.
 * -Dstart.debug=off starts with debug mode off, as after an address was saved on the debug screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Clears the saved address and turns debug mode off before MainActivity starts, so the
		// splash goes to the app rather than the debug screen.
		if ("off".equals(System.getProperty("start.debug"))) {
			FHSettingsManager.getInstance(app).setDebugInfo(null, 0, false, false, app);
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SpriteLaunch.coldStart(launch);
		// The activity the splash started; if it started none, next is null and the run stops
		// here.
		Intent next = shadowOf(app).getNextStartedActivity();
		Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().visible().get();
		// Runs the work the new screen posted, so its content is in place before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Showing: " + shown.getClass().getName());
		View v = shown.getWindow().getDecorView();
		// Measures and lays out the window at a fixed 480 by 800, the same size as the bitmap
		// below.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// -Dstart.png chooses another output file.
		try (FileOutputStream o = new FileOutputStream(System.getProperty("start.png", "target/start.png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("Window drawn to " + System.getProperty("start.png", "target/start.png"));
	}
}
