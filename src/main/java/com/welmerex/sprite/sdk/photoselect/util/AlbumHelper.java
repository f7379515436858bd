package com.welmerex.sprite.sdk.photoselect.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @file AlbumHelper.java
 * @description 从MediaStore读取图片和视频，按所在文件夹分组
 */
public class AlbumHelper {

	/**
	 * readMedia reads context, so init must run before getImagesBucketList.
	 */
	private static AlbumHelper instance;
	private Context context;

	public interface GetImageBucketListListener {
		void onFinish(List<ImageBucket> list);
	}

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * 在子线程中读取相册
	 *
	 * @param type    0 图片和视频, 1 仅图片, 2 仅视频
	 * @param gifFlag 0 不处理, 1 不要GIF, 2 仅GIF
	 * @return true 列表将在子线程中通过listener.onFinish返回
	 */
	public boolean getImagesBucketList(boolean refresh, final int type, final int gifFlag,
									   final GetImageBucketListListener listener) {
		// Both readMedia and listener.onFinish run on this thread, not on the main thread.
		final Thread loader = new Thread() {
			@Override
			public void run() {
				// LinkedHashMap keeps folders in the order their first item appears: image folders
				// newest first, then folders first seen among videos.
				Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
				if (type != 2) {
					readMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, gifFlag, buckets);
				}
				if (type != 1) {
					// Videos ignore gifFlag.
					readMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, 0, buckets);
				}
				listener.onFinish(new ArrayList<ImageBucket>(buckets.values()));
			}
		};
		// 调用方在返回后才放入占位数据，所以读取在主线程当前流程结束后才开始，结果总是晚于占位数据到达
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loader.start();
			}
		});
		// Always true. The list arrives later through the listener.
		return true;
	}

	private void readMedia(Uri uri, boolean video, int gifFlag, Map<String, ImageBucket> buckets) {
		String selection = null;
		String[] args = null;
		if (gifFlag != 0) {
			// gifFlag 1 keeps rows whose MIME type is not GIF; 2 keeps only GIF rows.
			selection = MediaStore.MediaColumns.MIME_TYPE + (gifFlag == 1 ? " != ?" : " = ?");
			args = new String[]{MimeTypes.GIF};
		}
		String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
				MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_MODIFIED,
				MediaStore.MediaColumns.SIZE};
		if (video) {
			// Only the video query has DURATION, at column 5.
			projection = new String[]{projection[0], projection[1], projection[2], projection[3],
					projection[4], MediaStore.Video.VideoColumns.DURATION};
		}
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, args,
				MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			// A null cursor leaves buckets unchanged.
			return;
		}
		String thumbnailRoot = Utils.getMediaCenterRootPath(context);
		while (cursor.moveToNext()) {
			String path = cursor.getString(1);
			String mime = cursor.getString(2);
			MediaItem.TYPE itemType = MediaItem.TYPE.PIC;
			if (mime != null && mime.startsWith("video/")) {
				itemType = MediaItem.TYPE.VIDEO;
			} else if (MimeTypes.GIF.equals(mime)) {
				itemType = MediaItem.TYPE.GIF;
			}
			MediaItem item = new MediaItem(itemType);
			item.id = cursor.getString(0);
			item.cursorId = item.id;
			item.mediaPath = path;
			item.mimeType = mime;
			item.modifiedDate = cursor.getLong(3);
			item.size = cursor.getString(4);
			if (itemType == MediaItem.TYPE.VIDEO) {
				// DURATION is in milliseconds, e.g. 65300 gives 65 seconds before formatting.
				item.duration = DateUtil.timeFormat(cursor.getLong(5) / 1000);
				// 视频缩略图缓存在媒体目录下，没有时由MediaLoadThreadManager生成
				item.thumbnailPath = thumbnailRoot + item.id + ".jpg";
				if (!new File(item.thumbnailPath).exists()) {
					MediaLoadThreadManager.getInstance().doTask(item);
				}
			} else if (itemType == MediaItem.TYPE.GIF) {
				// A GIF is its own thumbnail. Plain pictures leave thumbnailPath unset.
				item.thumbnailPath = path;
			}

			File folder = new File(path).getParentFile();
			// Buckets are keyed by absolute folder path, so two folders with the same name stay
			// separate. bucketName holds only the last segment.
			ImageBucket bucket = buckets.get(folder.getAbsolutePath());
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = folder.getName();
				bucket.mediaList = new ArrayList<MediaItem>();
				buckets.put(folder.getAbsolutePath(), bucket);
			}
			bucket.mediaList.add(item);
			bucket.count++;
		}
		cursor.close();
	}
}
