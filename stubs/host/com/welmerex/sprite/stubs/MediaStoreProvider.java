package com.welmerex.sprite.stubs;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;
import java.util.List;

/**
 * Stand-in for Android's MediaStore provider (authority "media"), which Robolectric lacks. An in-memory
 * SQLite table each for content://media/external/images/media, …/video/media and …/video/thumbnails,
 * holding the rows a run or test inserts for files it wrote, and those the scans add (_data, mime_type, date_modified, _size,
 * duration, video_id). Also stands in for the media scanner's handling of ACTION_MEDIA_SCANNER_SCAN_FILE. Answers the queries AlbumHelper and FHUIComponent make (…/media/ID = that row).
 * Registered by the run or test: Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String t : new String[]{"images_media", "video_media", "video_thumbnails"}) {
			db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT,"
					+ " date_modified INTEGER, _size INTEGER, duration INTEGER, video_id INTEGER)");
		}
		IntentFilter scanner = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanner.addDataScheme("file");
		getContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				scan(intent.getData().getPath());
			}
		}, scanner);
		return true;
	}

	private static String table(Uri uri) {
		List<String> s = uri.getPathSegments();
		return s.get(1) + "_" + s.get(2);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if (uri.getPathSegments().size() > 3) {
			selection = "_id = ?";
			args = new String[]{uri.getLastPathSegment()};
		}
		return db.query(table(uri), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	/** MediaStore.scanFile ("scan_file", path), which Android calls for a capture intent's file:// output. */
	@Override
	public Bundle call(String method, String path, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, scan(path));
		return out;
	}

	/** The path's picture row, added if it has none, takes the file's size and date as they are now. */
	private Uri scan(String path) {
		ContentValues v = new ContentValues();
		v.put("date_modified", new File(path).lastModified() / 1000);
		v.put("_size", new File(path).length());
		try (Cursor c = db.query("images_media", new String[]{"_id"}, "_data = ?", new String[]{path}, null, null, null)) {
			if (c.moveToFirst()) {
				db.update("images_media", v, "_id = ?", new String[]{c.getString(0)});
				return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
			}
		}
		v.put("_data", path);
		v.put("mime_type", URLConnection.guessContentTypeFromName(path));
		// Every scanned path goes to images_media, videos too, unlike the real scanner.
		return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	@Override
	public String getType(Uri uri) {
		// Always null; MediaStore gives a media row's MIME type.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Changes nothing and returns 0, like delete; MediaStore changes matching rows.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}
}
