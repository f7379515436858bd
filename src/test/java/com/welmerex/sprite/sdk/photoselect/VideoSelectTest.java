/*
 * Drives video selection end to end under Robolectric. A video added to MediaStore shows in the
 * album grid with its length, and the preview's choose button compresses it into the media center
 * folder. The size dialog's negative button then returns the result through the selector callback.
 * Two helpers build a preview intent for a file and press choose, each time waiting for a newly
 * shown size dialog, so one test can chain several chooses. Other cases cover the thumbnail queue
 * under load, reuse of a compressed file, the copy kept when compression fails, and refusal of
 * oversized files.
 */
package com.welmerex.sprite.sdk.photoselect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.welmerex.sprite.sdk.photoselect.adapter.PhotoGridAdapter;
import com.welmerex.sprite.sdk.photoselect.ui.FHSpriteAlbumActivity;
import com.welmerex.sprite.sdk.photoselect.ui.VideoPreviewActivity;
import com.welmerex.sprite.sdk.photoselect.util.MediaCache;
import com.welmerex.sprite.sdk.photoselect.util.MediaItem;
import com.welmerex.sprite.sdk.photoselect.util.MediaLoadThreadManager;
import com.welmerex.sprite.sdk.photoselect.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Video select from the album, compressed by ffmpeg into the media cache. */
@RunWith(RobolectricTestRunner.class)
public class VideoSelectTest {
	private Activity host;

	@Before
	public void setUp() {
		Media.register();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// This gives the library its context even in tests that never call show(), such as those
		// that build a preview activity directly.
		MediaSelector.create(host);
	}

	/** The dialog CustomDialog shows once the compress (or size check) is done, or null. */
	private static Dialog sizeDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a showing dialog that has the negative button counts, so any other latest dialog,
		// or none, yields null and the waits keep polling.
		return d != null && d.isShowing() && d.findViewById(R.id.fhsprite_photoselector_negativeButton) != null ? d : null;
	}

	private static String message(Dialog d) {
		return ((TextView) d.findViewById(R.id.fhsprite_photoselector_message)).getText().toString();
	}

	/** Opens the preview, presses choose and waits for the dialog that follows. */
	private VideoPreviewActivity choose(Intent preview) throws Exception {
		VideoPreviewActivity vp = Robolectric.buildActivity(VideoPreviewActivity.class, preview).setup().get();
		// The dialog from an earlier choose is remembered, so the wait ends only when a different
		// one appears; without this, a second choose in the same test would return at once on the
		// old dialog.
		Dialog before = sizeDialog();
		vp.findViewById(R.id.fhsprite_photoselector_tv_choose_video_preview_bottom).performClick();
		Media.until(() -> sizeDialog() != null && sizeDialog() != before);
		return vp;
	}

	private Intent previewOf(File f, String id) {
		MediaItem item = new MediaItem(MediaItem.TYPE.VIDEO);
		item.mediaPath = f.getPath();
		item.id = id;
		// The thumbnail is named after the id in the media center folder, the same folder where
		// the compressed id.MP4 is later looked for.
		item.thumbnailPath = Utils.getMediaCenterRootPath(host) + id + ".jpg";
		return new Intent(host, VideoPreviewActivity.class).putExtra(VideoPreviewActivity.TAG_MEDIA_ITEM, item);
	}

	@Test
	public void videoShowsInAlbumIsCompressedAndReturned() throws Exception {
		File video = Media.video("DCIM/Movies/clip.mp4");
		// 1000 is the duration in ms, which the grid cell shows below as 00:01, one second.
		long id = Media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, "video/mp4", 100, 1000);
		// This gives the shadow retriever a frame at time 1 for this path, so a thumbnail can be
		// made and written to id.jpg, which the next wait polls for.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Media.frame(video));
		List<MediaItem> got = new ArrayList<>();
		boolean[] isVideo = {false};
		MediaSelector.create(host).allowVideo(true).setCallBack(new MediaSelector.MediaSelectCallback() {
			public void onCompressStart() {
			}

			public void onFinish(boolean v, List<MediaItem> items) {
				isVideo[0] = v;
				got.addAll(items);
			}

			public void onCancel() {
			}
		}).show();
		FHSpriteAlbumActivity album = Media.album(shadowOf(host).getNextStartedActivity(), 1);
		File cachedThumb = new File(Utils.getMediaCenterRootPath(host) + id + ".jpg");
		Media.until(() -> cachedThumb.length() > 0);
		PhotoGridAdapter.PhotoViewHolder cell = Media.cell(album, 0);
		assertEquals(View.VISIBLE, cell.videoTime.getVisibility());
		assertEquals("00:01", cell.videoTime.getText().toString());
		cell.coverView.performClick();
		// Tapping a video cover starts the preview for a result, so the intent is read from the
		// started-for-result record.
		Intent preview = shadowOf(album).getNextStartedActivityForResult().intent;
		assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());

		VideoPreviewActivity vp = choose(preview);
		File compressed = new File(Utils.getMediaCenterRootPath(host) + id + ".MP4");
		assertTrue(compressed.length() > 0);
		// The dialog states the compressed file's size in the same integer text that Utils
		// produces.
		assertTrue(message(sizeDialog()).contains(Utils.getIntegerFileSizeDescription(compressed.length())));
		sizeDialog().findViewById(R.id.fhsprite_photoselector_negativeButton).performClick();
		assertTrue(vp.isFinishing());
		// Robolectric does not pass results between separately built activities, so the preview's
		// result code and intent are handed to the album by hand; got only fills after this, hence
		// the wait.
		shadowOf(album).receiveResult(preview, shadowOf(vp).getResultCode(), shadowOf(vp).getResultIntent());
		Media.until(() -> got.size() == 1);
		assertTrue(isVideo[0]);
		assertEquals(compressed.getPath(), got.get(0).mediaPath);
	}

	@Test
	public void manyQueuedThumbnailsAreAllHandled() throws Exception {
		MediaLoadThreadManager m = MediaLoadThreadManager.getInstance();
		List<MediaItem> done = new CopyOnWriteArrayList<>();
		m.setTaskListener(done::add);
		MediaItem gif = new MediaItem(MediaItem.TYPE.GIF);
		gif.thumbnailPath = "a.gif";
		MediaItem last = new MediaItem(MediaItem.TYPE.VIDEO);
		last.mediaPath = "c.mp4";
		last.thumbnailPath = Utils.getMediaCenterRootPath(host) + "c.jpg";
		ShadowMediaMetadataRetriever.addFrame("c.mp4", 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		synchronized (m) { // the worker waits at its first item while the rest queue up
			// 50,000 GIF items go in ahead of one video while the monitor is held, and the wait
			// below then needs one item to reach the listener past that backlog.
			for (int i = 0; i < 50000; i++)
				m.doTask(gif);
			m.doTask(last);
		}
		Media.until(() -> done.size() == 1);
		// The manager is a shared instance, so its listener is cleared here; otherwise later tests
		// would keep adding to this list.
		m.setTaskListener(null);
	}

	@Test
	public void compressIsCachedAndFailureOffersTheUncompressedCopy() throws Exception {
		// a second choose reuses the compressed file
		Intent ok = previewOf(Media.video("DCIM/a.mp4"), "7");
		choose(ok);
		File compressed = new File(Utils.getMediaCenterRootPath(host) + "7.MP4");
		// The time is set back to 1000 ms. If it is still 1000 after the second choose, the
		// compressed file was reused and not written again.
		assertTrue(compressed.setLastModified(1000));
		choose(ok);
		assertEquals(1000, compressed.lastModified());

		// a path with a space and a name with no extension compress like any other
		File v = Media.video("DCIM/My Movies/clip.mp4"), plain = new File(v.getParent(), "clip");
		assertTrue(v.renameTo(plain));
		choose(previewOf(plain, "10"));
		assertTrue(new File(Utils.getMediaCenterRootPath(host) + "10.MP4").length() > 0);

		// not a video: ffmpeg fails, the copy is offered and returned as the choice
		File bad = Media.file("DCIM/b.mov");
		// Eleven bytes of text make a file that exists but cannot be decoded as video.
		new RandomAccessFile(bad, "rw").write("not a video".getBytes());
		VideoPreviewActivity vp = choose(previewOf(bad, "8"));
		File copy = new File(Utils.getMediaCenterRootPath(host) + "8.mov");
		// On failure the original is copied as the id plus its own extension (8.mov), an 8-fail.mc
		// file is left beside it, and no 8.MP4 is made.
		assertTrue(copy.exists() && new File(Utils.getMediaCenterRootPath(host) + "8-fail.mc").exists());
		assertFalse(new File(Utils.getMediaCenterRootPath(host) + "8.MP4").exists());
		assertTrue(message(sizeDialog()).contains(Utils.getIntegerFileSizeDescription(copy.length())));
		sizeDialog().findViewById(R.id.fhsprite_photoselector_negativeButton).performClick();
		// Even after a failed compress, the preview finishes with RESULT_OK and the copy is the
		// first selected item.
		assertEquals(Activity.RESULT_OK, shadowOf(vp).getResultCode());
		assertEquals(copy.getPath(), MediaCache.tempSelectMedia.get(0).mediaPath);

		// over 100 MiB: refused without compressing
		File big = Media.file("DCIM/big.mp4");
		// setLength gives 100 * 1024 * 1024 + 1 = 104,857,601 bytes, one byte over 100 MiB,
		// without writing any content.
		new RandomAccessFile(big, "rw").setLength(100 * 1024 * 1024 + 1);
		choose(previewOf(big, "9"));
		assertEquals(Utils.getString(host, R.string.fhsprite_photoselector_video_send_size_too_large), message(sizeDialog()));
		// The missing 9-temp.MP4 shows that compression never began for the oversized file.
		assertFalse(new File(Utils.getMediaCenterRootPath(host) + "9-temp.MP4").exists());
	}
}
