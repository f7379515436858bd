package com.welmerex.sprite.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the installed sprite app: it lives in one folder under the app's files dir (getResPath);
 * paths script hands over resolve against that folder or the page's folder.
 */
public class FHFileUtil {

	/**
	 * The folder the installed sprite app lives in: the same whatever appid its app.json gives, since
	 * the client finds its app id in that folder (MainActivity.readAppId).
	 */
	public static String getResPath(Context context, String appId) {
		return new File(context.getFilesDir(), "sprite").getAbsolutePath();
	}

	/** The file's text (UTF-8), or null when it cannot be read. */
	public static String readFile(String appId, String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// copy has already closed both streams here.
			return out.toString("UTF-8");
		} catch (IOException e) {
			FHLog.e("FHFileUtil", "cannot read " + path + " of " + appId, e);
			return null;
		}
	}

	/** Absolute paths stay; others resolve against the app's folder; empty gives the app's folder. */
	public static String getFilePath(String path, String appId, Context context) {
		return getFilePathByBaseDir(path, getResPath(context, appId), appId, context);
	}

	/** Absolute paths stay; others resolve against baseDir; empty gives the app's folder. */
	public static String getFilePathByBaseDir(String path, String baseDir, String appId, Context context) {
		if (TextUtils.isEmpty(path)) {
			return getResPath(context, appId);
		}
		if (path.startsWith("/")) {
			// A leading "/" counts as absolute. Otherwise "img/a.png" with baseDir "/x" gives
			// "/x/img/a.png".
			return path;
		}
		return new File(baseDir, path).getAbsolutePath();
	}

	public static String getExternalStorageRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** Copies src to dest, creating dest's folders; false when it fails. */
	public static boolean copyFile(String src, String dest, String appId, Context context) {
		try {
			File destFile = new File(dest);
			destFile.getParentFile().mkdirs();
			copy(new FileInputStream(src), new FileOutputStream(destFile));
			return true;
		} catch (IOException e) {
			FHLog.e("FHFileUtil", "cannot copy " + src + " to " + dest, e);
			return false;
		}
	}

	/** Copies in to out and closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			// Both streams are closed even when copying throws, so callers must not reuse them.
			in.close();
			out.close();
		}
	}
}
