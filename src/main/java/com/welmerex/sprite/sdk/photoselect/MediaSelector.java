/*
 * Builder that opens the album picker and routes its result back to the caller. `create` clears
 * the shared selection cache and stores the activity statically. The setters configure instance or
 * static options. `setCallBack` appends to a static list and keeps the new index, which `show`
 * passes to the album activity with the options. The album later calls static `doCallBack` with
 * that index. It reports a cancel directly, or else collects the cached selection on a worker
 * thread and delivers it on the UI thread through `mContext`, setting the list slot to null
 * afterwards.
 */
package com.welmerex.sprite.sdk.photoselect;

import android.app.Activity;
import android.content.Intent;

import com.welmerex.sprite.sdk.photoselect.ui.FHSpriteAlbumActivity;
import com.welmerex.sprite.sdk.photoselect.util.MediaCache;
import com.welmerex.sprite.sdk.photoselect.util.MediaItem;
import com.welmerex.sprite.sdk.photoselect.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MediaSelector {

	public static Activity mContext;
	public static String mSendingString;

	private static boolean mUltraSmallFlag = false;
	private static boolean mCustomCompressFlag = false;
	private static int mCompressSize = -1;
	private static int mCompressPixel = -1;

	private boolean mShowCamera = false;
	private boolean mShowOriginal = true;
	private boolean mAllowVideo = false;
	private boolean mAllowGIF = false;
	private boolean mSelectImage = false;
	private SpecifyMediaType mMeidaType = SpecifyMediaType.NORMAL;

	private int mMaxSize = 9;
	private int mCallbackId = -1;

	public static final String IMG_CALLBACK = "img_callback";
	/**
	 * Slots are set to null, never removed, so ids stay valid. With two selectors holding ids 0
	 * and 1, finishing 0 leaves 1 at index 1.
	 */
	private static final List<MediaSelectCallback> callbacks = new ArrayList<MediaSelectCallback>();

	private MediaSelector(Activity context) {
		mContext = context;
		mSendingString = Utils.getString(mContext, R.string.fhsprite_photoselector_send_message);
	}

	/**
	 * Clearing first keeps one picker's selection from leaking into the next;
	 * `setSelectedPhotoPaths` must be called after this to pre-seed it.
	 */
	public static MediaSelector create(Activity context) {
		MediaCache.tempSelectMedia.clear();
		return new MediaSelector(context);
	}

	public MediaSelector setMaxSize(int maxSize) {
		this.mMaxSize = maxSize;
		return this;
	}

	public MediaSelector setCallBack(MediaSelectCallback callBack) {
		// Locking the class makes the add and the size read one step, so the id is the index of
		// this callback even with concurrent registrations.
		synchronized (MediaSelector.class) {
			callbacks.add(callBack);
			mCallbackId = callbacks.size() - 1;
			return this;
		}
	}

	public MediaSelector setSendingString(String sendStr) {
		mSendingString = sendStr;
		return this;
	}

	public MediaSelector showCamera(boolean isCamera) {
		mShowCamera = isCamera;
		return this;
	}

	public MediaSelector setSelectedPhotoPaths(List<String> paths) {
		for (String path : paths) {
			// Each path becomes a selected ITEM entry in the shared cache, in list order.
			MediaItem item = new MediaItem(MediaItem.TYPE.ITEM);
			item.mediaPath = path;
			item.isSelected = true;
			MediaCache.tempSelectMedia.add(item);
		}
		return this;
	}

	public MediaSelector showOriginal(boolean isOriginal) {
		mShowOriginal = isOriginal;
		return this;
	}

	public MediaSelector allowVideo(boolean isVideo) {
		mAllowVideo = isVideo;
		return this;
	}

	public MediaSelector selectImages(boolean selectImage) {
		mSelectImage = selectImage;
		return this;
	}

	public MediaSelector allowGIF(boolean isGIF) {
		mAllowGIF = isGIF;
		return this;
	}

	public MediaSelector setSpecifyChooseMediaType(SpecifyMediaType type) {
		mMeidaType = type;
		return this;
	}

	public MediaSelector generateUltraSmallThumb() {
		mUltraSmallFlag = true;
		return this;
	}

	public MediaSelector enableCustomCompress() {
		mCustomCompressFlag = true;
		return this;
	}

	public MediaSelector setCompressWidthOrHeightPixel(int pixel) {
		mCompressPixel = pixel;
		return this;
	}

	public MediaSelector setCompressSize(int size) {
		mCompressSize = size;
		return this;
	}

	/**
	 * @return false if no callback has been set.
	 */
	public boolean show() {
		if (mCallbackId == -1) {
			return false;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, FHSpriteAlbumActivity.class);
		intent.putExtra("maxsize", mMaxSize);
		intent.putExtra("showcamera", mShowCamera);
		intent.putExtra("callbackid", mCallbackId);
		intent.putExtra("showoriginal", mShowOriginal);
		intent.putExtra("allowvideo", mAllowVideo);
		intent.putExtra("allowgif", mAllowGIF);
		// The enum travels as a Serializable extra.
		intent.putExtra("mediatype", mMeidaType);
		intent.putExtra("selectimage", mSelectImage);
		mContext.startActivity(intent);
		return true;
	}

	public static void doCallBack(final boolean isCancel, final boolean isOriginal, final int callbackId) {

		if (isCancel) {
			// Exceptions are swallowed, such as an id out of range or a slot already nulled by an
			// earlier call.
			try {
				callbacks.get(callbackId).onCancel();
				callbacks.set(callbackId, null);
			} catch (Exception e) {
			}
			MediaCache.tempSelectMedia.clear();
		} else {
			new Thread() {
				@Override
				public void run() {
					super.run();
					final ArrayList<MediaItem> items = new ArrayList<MediaItem>();
					// When the first cached item is a VIDEO, only that item is delivered, with
					// `isVideo` true, and the rest of the cache is discarded.
					if (MediaCache.tempSelectMedia.size() > 0 && MediaCache.tempSelectMedia.get(0).type == MediaItem.TYPE.VIDEO) {
						MediaCache.tempSelectMedia.get(0).thumbnailPath.replace(".jpg", "_s.jpg");
						items.add(MediaCache.tempSelectMedia.get(0));
						MediaCache.tempSelectMedia.clear();
						// Delivery goes through the activity from the most recent `create`, since
						// `mContext` is static.
						mContext.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									callbacks.get(callbackId).onFinish(true, items);
									callbacks.set(callbackId, null);
								} catch (Exception e) {
								}
							}
						});

						return;
					}
					// Runnables posted from this worker thread run in posting order, so
					// `onCompressStart` reaches the callback before `onFinish`.
					mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							callbacks.get(callbackId).onCompressStart();
						}
					});

					// The items are copied before the cache is cleared, so the delivered list does
					// not change when the cache is reused.
					for (MediaItem itemTemp : MediaCache.tempSelectMedia) {
						items.add(itemTemp);
					}
					MediaCache.tempSelectMedia.clear();
					mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								callbacks.get(callbackId).onFinish(false, items);
								callbacks.set(callbackId, null);
							} catch (Exception e) {
							}
						}
					});
				}
			}.start();

		}
	}

	public interface MediaSelectCallback {
		public void onCompressStart();

		public void onFinish(boolean isVideo, List<MediaItem> paths);

		public void onCancel();
	}

	public enum SpecifyMediaType {
		NORMAL, ONLY_GIF, ONLT_VIDEO
	}
}
