package com.welmerex.sprite.sdk.utils;

import android.util.Log;

/**
 * SDK log: debug and error lines through android.util.Log, under the given tag or "FHLog".
 */
public class FHLog {

	private static final String TAG = "FHLog";

	public static void d(String msg) {
		d(TAG, msg);
	}

	/**
	 * A null message is logged as the text "null" rather than passed on as null.
	 */
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
