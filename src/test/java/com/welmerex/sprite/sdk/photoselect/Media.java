package com.welmerex.sprite.sdk.photoselect;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welmerex.sprite.stubs.MediaStoreProvider;
import com.welmerex.sprite.sdk.photoselect.adapter.PhotoGridAdapter;
import com.welmerex.sprite.sdk.photoselect.ui.FHSpriteAlbumActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: media files made with ffmpeg, their MediaStore rows, waiting for worker threads. */
public class Media {

	public static void register() {
		// The stub provider is registered under the "media" authority, so MediaStore content URIs
		// resolve to it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	public static File file(String path) {
		// Paths are relative to external storage. Parent folders are created so ffmpeg or a writer
		// can create the file.
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		return f;
	}

	/** Runs ffmpeg with args, writing out. */
	public static File ffmpeg(File out, String... args) throws Exception {
		// "-y" overwrites an existing output instead of prompting, and the output path goes last.
		// ffmpeg must be on the PATH, and a non-zero exit fails the test.
		List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
		cmd.addAll(Arrays.asList(args));
		cmd.add(out.getPath());
		assertTrue(new ProcessBuilder(cmd).inheritIO().start().waitFor() == 0);
		return out;
	}

	/** A one-second 64x64 video. */
	public static File video(String path) throws Exception {
		// One second at 10 fps gives 10 frames.
		return ffmpeg(file(path), "-f", "lavfi", "-i", "testsrc=duration=1:size=64x64:rate=10", "-pix_fmt", "yuv420p");
	}

	/** A picture (png, jpg or gif by the name). */
	public static File picture(String path) throws Exception {
		// A single frame; ffmpeg picks the image format from the file extension.
		return ffmpeg(file(path), "-f", "lavfi", "-i", "testsrc=size=48x32", "-frames:v", "1");
	}

	/** The video's first frame, decoded (what the device's frame retriever would give). */
	public static Bitmap frame(File video) throws Exception {
		// The frame is written next to the video, named after it with a ".frame.jpg" suffix.
		File f = ffmpeg(new File(video.getPath() + ".frame.jpg"), "-i", video.getPath(), "-frames:v", "1");
		return BitmapFactory.decodeFile(f.getPath());
	}

	/** Inserts a row for f under uri; for a thumbnail, extra is the video id, else the duration in ms. */
	public static long add(Uri uri, File f, String mime, long date, long extra) {
		ContentValues v = new ContentValues();
		v.put("_data", f.getPath());
		v.put("mime_type", mime);
		v.put("date_modified", date);
		v.put("_size", f.length());
		// Video thumbnail rows store the video id; every other table stores a duration.
		v.put(uri.equals(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI) ? "video_id" : "duration", extra);
		Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
		// The new row's id is the last path segment of the returned URI.
		return Long.parseLong(row.getLastPathSegment());
	}

	/** The album started with intent, once its grid shows cells loaded items. */
	public static FHSpriteAlbumActivity album(Intent intent, int cells) throws Exception {
		FHSpriteAlbumActivity album = Robolectric.buildActivity(FHSpriteAlbumActivity.class, intent).setup().get();
		RecyclerView grid = album.findViewById(R.id.fhsprite_photoselector_myGrid);
		// Items are filled in from a worker thread, so waiting ends only once the last cell has
		// its path.
		until(() -> grid.getAdapter().getItemCount() == cells
				&& !((PhotoGridAdapter) grid.getAdapter()).getItem(cells - 1).mediaPath.isEmpty());
		return album;
	}

	/** The album's grid cell at position, after a layout pass. */
	public static PhotoGridAdapter.PhotoViewHolder cell(Activity album, int position) {
		RecyclerView grid = album.findViewById(R.id.fhsprite_photoselector_myGrid);
		// An exact 480×480 measure and layout makes the grid bind its view holders. A position
		// that is not laid out returns null.
		int spec = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
		grid.measure(spec, spec);
		grid.layout(0, 0, 480, 480);
		return (PhotoGridAdapter.PhotoViewHolder) grid.findViewHolderForAdapterPosition(position);
	}

	/** Runs the main looper until done holds (worker threads post to it). */
	public static void until(Callable<Boolean> done) throws Exception {
		// Waits up to 1000 × 10 ms = 10 s. Idling between sleeps runs what worker threads posted,
		// and the final assert fails if the condition still does not hold.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
}
