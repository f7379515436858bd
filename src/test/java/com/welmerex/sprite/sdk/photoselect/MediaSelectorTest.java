/*
 * Opens the photo selector from a plain host Activity, then builds each activity it starts from
 * the recorded intent, since Robolectric only records started activities. Images are small PNG
 * files registered with MediaStore through Media, and their chosen modification times fix the
 * grid's order. Grid, preview and callback updates arrive through the main looper, so every wait
 * goes through Media.until. Results a child activity returns are handed back to the album by hand,
 * and the selector's callback turns them into strings in events.
 */
package com.welmerex.sprite.sdk.photoselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmerex.sprite.sdk.photoselect.adapter.PhotoGridAdapter;
import com.welmerex.sprite.sdk.photoselect.ui.FHSpriteAlbumActivity;
import com.welmerex.sprite.sdk.photoselect.ui.GalleryActivity;
import com.welmerex.sprite.sdk.photoselect.util.MediaCache;
import com.welmerex.sprite.sdk.photoselect.util.MediaItem;
import com.welmerex.sprite.sdk.photoselect.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Album, preview and camera cell, through MediaSelector as any caller opens it. */
@RunWith(RobolectricTestRunner.class)
public class MediaSelectorTest {
	private Activity host;
	private final List<String> events = new ArrayList<>();
	/**
	 * Records onFinish as "finish", the isVideo flag and each file name in order, and onCancel as
	 * "cancel"; onCompressStart is ignored.
	 */
	private final MediaSelector.MediaSelectCallback cb = new MediaSelector.MediaSelectCallback() {
		public void onCompressStart() {}
		public void onFinish(boolean isVideo, List<MediaItem> items) {
			StringBuilder s = new StringBuilder("finish " + isVideo);
			for (MediaItem i : items) s.append(' ').append(new File(i.mediaPath).getName());
			events.add(s.toString());
		}
		public void onCancel() { events.add("cancel"); }
	};

	@Before
	public void setUp() {
		// Registers the MediaStore provider under the media authority before any album query runs.
		Media.register();
		MediaCache.failedPics.clear(); // static: would carry over from an earlier test
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A real 1024-byte PNG (padded after IEND), so sizes add up to round figures. */
	static void writeImage(File f) throws Exception {
		// An 8x8 RGB image encodes to far fewer than 1024 bytes, so copyOf pads it with zeros to
		// exactly 1024.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(Arrays.copyOf(png.toByteArray(), 1024));
		}
	}

	/**
	 * Writes the file, then inserts its row with the given date_modified and 0 as duration;
	 * returns the path.
	 */
	private String addImage(String path, long modified) throws Exception {
		File f = Media.file(path);
		writeImage(f);
		Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, f, "image/png", modified, 0);
		return f.getPath();
	}

	private FHSpriteAlbumActivity open(MediaSelector selector, final int cells) throws Exception {
		// show must return true, and the activity it starts must be the album, which is built from
		// that intent.
		assertTrue(selector.setCallBack(cb).show());
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(FHSpriteAlbumActivity.class.getName(), intent.getComponent().getClassName());
		FHSpriteAlbumActivity album = Robolectric.buildActivity(FHSpriteAlbumActivity.class, intent).setup().get();
		final RecyclerView grid = album.findViewById(R.id.fhsprite_photoselector_myGrid);
		// Waits until the grid has cells items and the last one's path has loaded; cells counts a
		// camera cell when one is shown.
		Media.until(() -> grid.getAdapter().getItemCount() == cells
				&& !((PhotoGridAdapter) grid.getAdapter()).getItem(cells - 1).mediaPath.isEmpty());
		return album;
	}

	private static RecyclerView grid(Activity a) {
		return a.findViewById(R.id.fhsprite_photoselector_myGrid);
	}

	private static List<String> names(Activity a) {
		List<String> out = new ArrayList<>();
		PhotoGridAdapter adapter = (PhotoGridAdapter) grid(a).getAdapter();
		// File names in the adapter's order.
		for (int i = 0; i < adapter.getItemCount(); i++) out.add(new File(adapter.getItem(i).mediaPath).getName());
		return out;
	}

	private static View cell(Activity a, int pos, int id) {
		// Media.cell lays the grid out first, so the holder at pos exists.
		return Media.cell(a, pos).itemView.findViewById(id);
	}

	private static void tick(Activity a, int pos) {
		// Clicks the checkbox, which ticks or unticks, unlike a tap on the picture, which opens
		// the preview.
		cell(a, pos, R.id.fhsprite_photoselector_cb_media_selector).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void albumShowsNewestFirstFiltersByFolderLimitsAndSends() throws Exception {
		// Dates 100, 300, 200 and 400 give the newest-first order gone, b, c, a.
		String a = addImage("DCIM/Camera/a.png", 100);
		String b = addImage("DCIM/Camera/b.png", 300);
		addImage("Pictures/Shots/c.png", 200);
		String gone = addImage("Pictures/Shots/gone.png", 400);
		FHSpriteAlbumActivity album = open(MediaSelector.create(host).setMaxSize(2), 4);
		new File(gone).delete(); // removed after the album listed it

		// Three pictures per grid row.
		assertEquals(3, ((GridLayoutManager) grid(album).getLayoutManager()).getSpanCount());
		assertEquals(Arrays.asList("gone.png", "b.png", "c.png", "a.png"), names(album));
		// The send label shows the ticked count over the limit.
		assertEquals("发送(0/2)", text(album, R.id.fhsprite_photoselector_righttitle));

		// The deleted file cannot be ticked; a toast shows instead and nothing is counted.
		tick(album, 0);
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
		tick(album, 1);
		tick(album, 2);
		assertEquals("发送(2/2)", text(album, R.id.fhsprite_photoselector_righttitle));
		// A third tick past the limit of 2 is refused with a toast, and the box stays unchecked.
		tick(album, 3);
		assertEquals("你最多只能选择这么多张图片", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) cell(album, 3, R.id.fhsprite_photoselector_cb_media_selector)).isChecked());

		// folder popup: "all" first, then each folder with its count
		album.findViewById(R.id.fhsprite_photoselector_album_photo).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView dirs = popup.getContentView().findViewById(R.id.fhsprite_photoselector_id_list_dir);
		List<String> rows = new ArrayList<>();
		// Each row is built with no view to reuse and read as folder name plus count.
		for (int i = 0; i < dirs.getAdapter().getCount(); i++) {
			View row = dirs.getAdapter().getView(i, null, dirs);
			rows.add(((TextView) row.findViewById(R.id.fhsprite_photoselector_id_dir_item_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.fhsprite_photoselector_id_dir_item_count)).getText());
		}
		// Shots still counts gone.png, which was deleted only after the album listed it.
		assertEquals(Arrays.asList("全部图片 4张", "Shots 2张", "Camera 2张"), rows);
		// a reused row whose cover (gone.png) can't be decoded shows the default art, not the last cover
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Row 2's view is handed back as the view to reuse for row 0, whose cover is gone.png; the
		// cover is compared with the default art through sameAs on the bitmaps.
		View reused = dirs.getAdapter().getView(0, dirs.getAdapter().getView(2, null, dirs), dirs);
		ImageView cover = reused.findViewById(R.id.fhsprite_photoselector_id_dir_item_image);
		Bitmap art = ((BitmapDrawable) album.getDrawable(R.drawable.fhsprite_photoselector_img_small_default)).getBitmap();
		assertTrue(art.sameAs(((BitmapDrawable) cover.getDrawable()).getBitmap()));
		// Picking row 2 closes the popup, narrows the grid to that folder and makes its name the
		// title.
		dirs.performItemClick(null, 2, 2);
		assertFalse(popup.isShowing());
		assertEquals(Arrays.asList("b.png", "a.png"), names(album));
		assertEquals("Camera", text(album, R.id.fhsprite_photoselector_album_photo));

		album.findViewById(R.id.fhsprite_photoselector_righttitle).performClick();
		// Sending reports the ticks in the order they were made, including c, which is hidden by
		// the folder filter.
		Media.until(() -> !events.isEmpty());
		assertEquals(Arrays.asList("finish false b.png c.png"), events);
		assertTrue(album.isFinishing());

		// back cancels
		events.clear();
		FHSpriteAlbumActivity again = open(MediaSelector.create(host), 4);
		again.onBackPressed();
		assertEquals(Arrays.asList("cancel"), events);
		// Neither sending nor cancelling removes the pictures from disk.
		assertTrue(new File(a).exists() && new File(b).exists());
	}

	private GalleryActivity gallery(ShadowActivity.IntentForResult req) {
		// The preview is started for a result with ADD_MEDIA_RESULT and built from that intent.
		assertEquals(FHSpriteAlbumActivity.ADD_MEDIA_RESULT, req.requestCode);
		assertEquals(GalleryActivity.class.getName(), req.intent.getComponent().getClassName());
		return Robolectric.buildActivity(GalleryActivity.class, req.intent).setup().get();
	}

	private void returnTo(FHSpriteAlbumActivity album, ShadowActivity.IntentForResult req, Activity child) throws Exception {
		assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
		// Passes the child's result to the album as Android would, then waits for the callback the
		// album fires in turn.
		shadowOf(album).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(child).getResultIntent());
		Media.until(() -> !events.isEmpty());
	}

	@Test
	public void previewPagesUntickAndSendsOnlyTicked() throws Exception {
		// Dates make the grid c, b, a, and all three get ticked.
		addImage("DCIM/Camera/a.png", 100);
		addImage("DCIM/Camera/b.png", 200);
		addImage("DCIM/Camera/c.png", 300);
		FHSpriteAlbumActivity album = open(MediaSelector.create(host), 3);
		tick(album, 0);
		tick(album, 1);
		tick(album, 2);
		album.findViewById(R.id.fhsprite_photoselector_preview).performClick();
		ShadowActivity.IntentForResult req = shadowOf(album).getNextStartedActivityForResult();
		GalleryActivity gallery = gallery(req);
		// The preview pages through the ticked pictures only, starting at the first.
		assertEquals("1/3", text(gallery, R.id.fhsprite_photoselector_maintitle));
		((ViewPager) gallery.findViewById(R.id.fhsprite_photoselector_gallery01)).setCurrentItem(1);
		assertEquals("2/3", text(gallery, R.id.fhsprite_photoselector_maintitle));
		// Unticking page 2, b, leaves two ticks against the default limit of 9.
		gallery.findViewById(R.id.fhsprite_photoselector_choose_photo).performClick();
		assertEquals("发送(2/9)", text(gallery, R.id.fhsprite_photoselector_righttitle));
		gallery.findViewById(R.id.fhsprite_photoselector_choose_original).performClick();
		// With the original-size option on, the label totals the ticked files: two files of 1024
		// bytes read 2.00KB.
		assertEquals("  原图(2.00KB)", text(gallery, R.id.fhsprite_photoselector_choose_original));

		gallery.findViewById(R.id.fhsprite_photoselector_righttitle).performClick();
		returnTo(album, req, gallery);
		// Only the still-ticked c and a are sent, in tick order.
		assertEquals(Arrays.asList("finish false c.png a.png"), events);
	}

	@Test
	public void cameraCellShootsPreviewsAndSendsTheShot() throws Exception {
		addImage("DCIM/Camera/a.png", 100);
		// showCamera puts a camera cell at position 0, hence 2 cells for one picture.
		FHSpriteAlbumActivity album = open(MediaSelector.create(host).showCamera(true), 2);
		cell(album, 0, R.id.fhsprite_photoselector_media_selector).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(FHSpriteAlbumActivity.TAKEPHOTO_RESULT, capture.requestCode);
		// The capture targets this path; writing the file here plays the camera app's part.
		File shot = new File(Utils.getWorkCirlePhotoPath());
		writeImage(shot); // what the camera app does
		// RESULT_OK with no data is enough for the album to open the preview on the shot alone.
		shadowOf(album).receiveResult(capture.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult req = shadowOf(album).getNextStartedActivityForResult();
		GalleryActivity gallery = gallery(req);
		assertEquals("1/1", text(gallery, R.id.fhsprite_photoselector_maintitle));
		gallery.findViewById(R.id.fhsprite_photoselector_righttitle).performClick();
		returnTo(album, req, gallery);
		assertEquals(Arrays.asList("finish false " + shot.getName()), events);
		// the scanned shot is the newest picture of the album, with the size the camera wrote
		FHSpriteAlbumActivity reopened = open(MediaSelector.create(host), 2);
		assertEquals(Arrays.asList(shot.getName(), "a.png"), names(reopened));
		// The size string is the file's length in bytes, here 1024.
		assertEquals(String.valueOf(shot.length()), ((PhotoGridAdapter) grid(reopened).getAdapter()).getItem(0).size);
	}

	/** In HD mode with nothing ticked, the tapped picture is ticked and its size shown. */
	@Test
	public void galleryInHdModeTicksTheTappedPicture() throws Exception {
		addImage("DCIM/Camera/a.png", 100);
		FHSpriteAlbumActivity album = open(MediaSelector.create(host), 1);
		album.mIsHd = true; // kept after a preview whose ticks were all undone there
		// Taps the picture, not its checkbox, which opens the preview.
		cell(album, 0, R.id.fhsprite_photoselector_media_selector).performClick();
		GalleryActivity gallery = gallery(shadowOf(album).getNextStartedActivityForResult());
		assertTrue(((CheckBox) gallery.findViewById(R.id.fhsprite_photoselector_choose_photo)).isChecked());
		assertEquals("  原图(1.00KB)", text(gallery, R.id.fhsprite_photoselector_choose_original));
		// One ticked against the default limit of 9.
		assertEquals("发送(1/9)", text(gallery, R.id.fhsprite_photoselector_righttitle));
	}

	/** A tap on a picture opens it in the pager: the limit, failed pictures and the size total rule there. */
	@Test
	public void galleryFromTapLimitsRefusesFailedAndTotalsTicked() throws Exception {
		// Grid order c, b, a with a limit of 2; c is ticked first.
		String a = addImage("DCIM/Camera/a.png", 100);
		addImage("DCIM/Camera/b.png", 200);
		addImage("DCIM/Camera/c.png", 300);
		FHSpriteAlbumActivity album = open(MediaSelector.create(host).setMaxSize(2), 3);
		tick(album, 0);
		// Tapping b opens the pager over all three at b's position, 2/3.
		cell(album, 1, R.id.fhsprite_photoselector_media_selector).performClick();
		GalleryActivity gallery = gallery(shadowOf(album).getNextStartedActivityForResult());
		assertEquals("2/3", text(gallery, R.id.fhsprite_photoselector_maintitle));
		CheckBox pick = gallery.findViewById(R.id.fhsprite_photoselector_choose_photo);
		ViewPager pager = gallery.findViewById(R.id.fhsprite_photoselector_gallery01);
		// With only c ticked the original size reads 1.00KB; ticking b makes 2.00KB and fills the
		// limit.
		gallery.findViewById(R.id.fhsprite_photoselector_choose_original).performClick();
		assertEquals("  原图(1.00KB)", text(gallery, R.id.fhsprite_photoselector_choose_original));
		pick.performClick();
		assertEquals("  原图(2.00KB)", text(gallery, R.id.fhsprite_photoselector_choose_original));
		assertEquals("发送(2/2)", text(gallery, R.id.fhsprite_photoselector_righttitle));

		// Page 3, a, cannot be ticked while the limit is full.
		pager.setCurrentItem(2);
		pick.performClick();
		assertFalse(pick.isChecked());
		assertEquals("你最多只能选择这么多张图片", ShadowToast.getTextOfLatestToast());

		// Unticking b frees a place, and the total drops back to 1.00KB.
		pager.setCurrentItem(1);
		pick.performClick();
		assertEquals("  原图(1.00KB)", text(gallery, R.id.fhsprite_photoselector_choose_original));
		// Once a is in the shared failed set it is refused with a different toast, even though a
		// place is free.
		MediaCache.failedPics.add(a);
		pager.setCurrentItem(2);
		pick.performClick();
		assertFalse(pick.isChecked());
		assertEquals("图片已损坏，无法选择", ShadowToast.getTextOfLatestToast());
		assertEquals("发送(1/2)", text(gallery, R.id.fhsprite_photoselector_righttitle));
	}
}
