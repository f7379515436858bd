/*
 * Checks which media AlbumHelper returns for each pair of type and gifFlag values. load requests
 * the bucket list, waits until the callback has delivered buckets, and flattens them into one
 * string. One picture and one video in DCIM/Camera and one GIF in Pictures are added to MediaStore
 * once, and every load reads them back.
 */
package com.welmerex.sprite.sdk.photoselect.util;

import android.app.Activity;
import android.provider.MediaStore;

import com.welmerex.sprite.sdk.photoselect.Media;
import com.welmerex.sprite.sdk.photoselect.MediaSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AlbumHelperTest {

	/** The buckets AlbumHelper delivers for type and gifFlag, as "folder: name TYPE size|duration|thumbnail, ...". */
	private static String load(int type, int gifFlag) throws Exception {
		List<ImageBucket> got = new ArrayList<>();
		// The request must be accepted (true); buckets arrive only through the callback, which is
		// why the wait below is needed.
		assertTrue(AlbumHelper.getHelper().getImagesBucketList(false, type, gifFlag, got::addAll));
		Media.until(() -> !got.isEmpty());
		StringBuilder b = new StringBuilder();
		for (ImageBucket bucket : got) {
			b.append(bucket.bucketName).append(bucket.count).append(':');
			for (MediaItem i : bucket.mediaList) {
				// The last field depends on the type: a PIC shows its size in bytes, a GIF whether
				// its thumbnail is the file itself, and a video its duration and whether its
				// thumbnail was made under the media center folder.
				String extra = i.type == MediaItem.TYPE.PIC ? i.size
						: i.type == MediaItem.TYPE.GIF ? String.valueOf(i.thumbnailPath.equals(i.mediaPath))
						: i.duration + " " + i.thumbnailPath.startsWith(Utils.getMediaCenterRootPath(MediaSelector.mContext));
				b.append(' ').append(new File(i.mediaPath).getName()).append(' ').append(i.type).append(' ').append(extra);
			}
			b.append(';');
		}
		return b.toString();
	}

	// type 0 pictures and videos, 1 pictures, 2 videos; gifFlag 1 leaves GIFs out, 2 keeps only GIFs
	@Test
	public void typeAndGifFlagChooseTheItems() throws Exception {
		Media.register();
		MediaSelector.create(Robolectric.buildActivity(Activity.class).setup().get());
		// The helper is given the library context before any query.
		AlbumHelper.getHelper().init(MediaSelector.mContext);
		File p = Media.picture("DCIM/Camera/p.jpg"), v = Media.video("DCIM/Camera/v.mp4");
		Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, p, "image/jpeg", 1, 0);
		Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Media.picture("Pictures/g.gif"), "image/gif", 2, 0);
		// 61000 ms is the duration, expected back as 01:01. The dates 1, 2 and 3 set the order, so
		// g.gif (2) is listed before p.jpg (1) in the first load.
		Media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v, "video/mp4", 3, 61000);
		ShadowMediaMetadataRetriever.addFrame(v.getPath(), 1, Media.frame(v));
		// For example, load(1, 0) gives "Pictures1: g.gif GIF true;Camera1: p.jpg PIC <size>;":
		// the bucket name runs straight into its count, followed by the items.
		String pic = "p.jpg PIC " + p.length(), video = "v.mp4 VIDEO 01:01 true";
		assertEquals("Pictures1: g.gif GIF true;Camera1: " + pic + ";", load(1, 0)); // newest first
		assertEquals("Camera1: " + pic + ";", load(1, 1));
		assertEquals("Pictures1: g.gif GIF true;", load(1, 2));
		assertEquals("Camera1: " + video + ";", load(2, 0));
		// With type 0 and GIFs left out, the picture and the video share one Camera bucket with a
		// count of 2.
		assertEquals("Camera2: " + pic + " " + video + ";", load(0, 1));
	}
}
