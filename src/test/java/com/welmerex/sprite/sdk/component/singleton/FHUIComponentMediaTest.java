/*
 * Each test registers the Media helpers, opens the home page, and drives a pick through the page's
 * script binding. call invokes FHUIComponent by class name with options and callback id 5, and
 * runs a step that answers the started picker, album or crop activity. It then waits for the next
 * script call and parses its JSON answer. Copies land under the app's res path, so the paths in
 * answers are checked against root.
 */
package com.welmerex.sprite.sdk.component.singleton;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.welmerex.sprite.client.SpriteLaunch;
import com.welmerex.sprite.sdk.engine.FHPageInstance;
import com.welmerex.sprite.sdk.photoselect.Media;
import com.welmerex.sprite.sdk.photoselect.R;
import com.welmerex.sprite.sdk.photoselect.ui.FHSpriteAlbumActivity;
import com.welmerex.sprite.sdk.utils.FHFileUtil;
import com.welmerex.sprite.v8.V8Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** selectVideo, selectImage and selectImages through the page's script binding. */
@RunWith(RobolectricTestRunner.class)
public class FHUIComponentMediaTest {
	private FHPageInstance page;
	/**
	 * Records the activities the page starts for a result, which each step then answers.
	 */
	private ShadowActivity shadow;
	private String root;

	@Before
	public void setUp() throws Exception {
		Media.register();
		page = SpriteLaunch.homePage(new Intent(Intent.ACTION_MAIN));
		shadow = shadowOf(page.activity);
		root = FHFileUtil.getResPath(page.activity, page.getAppID());
	}

	interface Step {
		void run() throws Exception;
	}

	/** Script calls name; returns the answer it then gets under callback (after run). */
	private JSONObject call(String name, String options, String callback, Step run) throws Exception {
		V8Context v8 = page.jsEngine.v8Context;
		// The count taken first marks where the answer will appear, even when earlier calls are
		// already recorded.
		int before = v8.calls.size();
		// The second argument, "5", is the callback id that the answer must come back with.
		page.jsEngine.callNative(FHUIComponent.class.getName(), name, new String[]{options, "5"});
		run.run();
		// Answers can arrive from worker threads, so this waits until a new call is recorded
		// before reading it.
		Media.until(() -> v8.calls.size() > before);
		V8Context.Call c = v8.calls.get(before);
		assertEquals(callback + " 5", c.name + " " + c.id);
		return new JSONObject(c.value.toString());
	}

	private FHSpriteAlbumActivity album(int cells) throws Exception {
		// Builds the album activity from the intent the page started, expecting the given number
		// of cells.
		return Media.album(shadow.getNextStartedActivityForResult().intent, cells);
	}

	/** True once no worker thread started by FHUIComponent is left alive. */
	private static boolean workersEnded() {
		// Scans every live thread's stack for a frame whose class name starts with FHUIComponent's
		// name plus "$", which matches its nested and anonymous classes.
		return Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.stream(s)
				.anyMatch(f -> f.getClassName().startsWith(FHUIComponent.class.getName() + "$")));
	}

	/** Ticks the cells at positions in turn, then sends. */
	private static void send(FHSpriteAlbumActivity album, int... positions) {
		// Positions index the album's cells, so the order of ticks is the order of selection.
		for (int p : positions) {
			Media.cell(album, p).chooseToggle.performClick();
		}
		album.findViewById(R.id.fhsprite_photoselector_righttitle).performClick();
	}

	@Test
	public void selectVideoCopiesItWithAThumbnail() throws Exception {
		File video = Media.video("DCIM/v1.mp4");
		long id = Media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, "video/mp4", 1, 1000);
		// The frame is registered for the copy's path, so the thumbnail is made from the copied
		// file.
		ShadowMediaMetadataRetriever.addFrame(root + "/video/v1.mp4", -1, Media.frame(video));
		JSONObject answer = call("selectVideo", "{\"savePath\":\"video\"}", "SelectVideo", () -> {
			Intent pick = shadow.getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadow.receiveResult(pick, Activity.RESULT_OK,
					new Intent().setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)));
		});
		assertEquals(0, answer.getInt("code"));
		// videoPath reports the source path, while the copy lies under savePath in root with the
		// same name.
		assertEquals(video.getPath(), answer.getString("videoPath"));
		assertEquals(video.length(), new File(root + "/video/v1.mp4").length());
		File thumb = new File(root + "/video/thumbnails/v1.png");
		assertEquals(thumb.getPath(), answer.getString("thumbnailPath"));
		// The thumbnail can be written after the answer, so the test waits for its size.
		Media.until(() -> thumb.length() > 0);

		answer = call("selectVideo", "{}", "SelectVideo",
				() -> shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null));
		// A cancelled pick answers with code -1.
		assertEquals(-1, answer.getInt("code"));
	}

	@Test
	public void selectImageCopiesOrCropsThePickedPicture() throws Exception {
		File p = Media.picture("DCIM/Camera/p1.jpg");
		Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, p, "image/jpeg", 1, 0);
		JSONObject answer = call("selectImage", "{\"savePath\":\"img\"}", "SelectImage", () -> {
			send(album(1), 0);
		});
		assertEquals(0, answer.getInt("code"));
		assertEquals(root + "/img/p1.jpg", answer.getString("imagePath"));
		assertEquals(p.length(), new File(root + "/img/p1.jpg").length());

		// with isCrop the crop app's picture is saved there instead
		answer = call("selectImage", "{\"savePath\":\"crop\",\"isCrop\":true,\"cropWidth\":100}", "SelectImage", () -> {
			send(album(1), 0);
			// The crop request follows the tick asynchronously, so the test waits until it is next
			// before taking it; cropWidth arrives as outputX.
			Media.until(() -> "com.android.camera.action.CROP".equals(shadow.peekNextStartedActivityForResult().intent.getAction()));
			Intent crop = shadow.getNextStartedActivityForResult().intent;
			assertEquals(100, crop.getIntExtra("outputX", 0));
			shadow.receiveResult(crop, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		});
		assertEquals(root + "/crop/p1.jpg", answer.getString("imagePath"));
		// The saved file is the crop result's 20-pixel bitmap, not the picked picture.
		assertEquals(20, BitmapFactory.decodeFile(root + "/crop/p1.jpg").getWidth());

		answer = call("selectImage", "{}", "SelectImage", () -> album(1).onBackPressed());
		assertEquals(-1, answer.getInt("code"));
		// Once the cancelled album has answered, the test waits for the worker threads to end so
		// none outlive it.
		Media.until(FHUIComponentMediaTest::workersEnded);
	}

	@Test
	public void selectImagesAnswersInSelectionOrder() throws Exception {
		Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Media.picture("DCIM/a.png"), "image/png", 1, 0);
		Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Media.picture("DCIM/b.png"), "image/png", 2, 0);
		JSONObject answer = call("selectImages", "{\"savePath\":\"imgs\",\"pwidth\":24,\"nums\":3}", "SelectImages", () -> {
			// Cells show the newest first, with b.png at 0. Ticking 1 and then 0 picks a.png and
			// then b.png, and the answer lists the paths in that order.
			send(album(2), 1, 0); // a.png (the older one, shown second), then b.png
		});
		assertEquals(0, answer.getInt("code"));
		assertEquals("[\"" + root + "/imgs/a.png\",\"" + root + "/imgs/b.png\"]",
				answer.getJSONArray("imagePaths").toString().replace("\\/", "/"));
		// pwidth 24 gives a saved image 24 pixels wide.
		assertEquals(24, BitmapFactory.decodeFile(root + "/imgs/a.png").getWidth());

		answer = call("selectImages", "{}", "SelectImages", () -> album(2).onBackPressed());
		assertEquals(-1, answer.getInt("code"));
		// A cancelled multi-pick still carries an empty imagePaths array.
		assertEquals(0, answer.getJSONArray("imagePaths").length());
		Media.until(FHUIComponentMediaTest::workersEnded);
	}
}
