package com.welmerex.sprite.sdk.debug;

import android.app.Service;
import android.content.Context;

import com.welmerex.sprite.sdk.utils.FHFileUtil;
import com.welmerex.sprite.sdk.utils.FHLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies the debug server's messages to the installed app. sync_add is
 * {"cmd":"sync_add","files":["app.json","pages/index.uixml",...]} (paths relative to the app's folder);
 * each file's bytes come from GET http://ip:port/mbuilder5/file?path=...
 */
public class FHDebugFileHelper {

	private static final String TAG = "FHDebugFileHelper";
	/**
	 * One instance, so the synchronized addFiles runs one sync at a time, from the screen or the
	 * service.
	 */
	private static final FHDebugFileHelper instance = new FHDebugFileHelper();
	private final OkHttpClient client = new OkHttpClient();

	public static FHDebugFileHelper getInstance() {
		return instance;
	}

	/**
	 * Downloads every listed file into the app's folder (one sync at a time). The debug screen's own
	 * sync reports through FileManager; the service's reports nowhere (a FileManager with no handler).
	 */
	public synchronized void addFiles(Context context, JSONObject msg, String ip, int port, String appid) {
		FileManager fileManager = context instanceof Service ? new FileManager() : FileManager.getInstance();
		JSONArray files = msg.optJSONArray("files");
		// A message without "files" syncs nothing and still reports finished, 0 of 0.
		int total = files == null ? 0 : files.length();
		File root = new File(FHFileUtil.getResPath(context, appid));
		try {
			for (int i = 0; i < total; i++) {
				String path = files.getString(i);
				// HttpUrl encodes path as a query value, so "pages/a b.uixml" goes out as
				// "pages/a%20b.uixml".
				HttpUrl url = new HttpUrl.Builder().scheme("http").host(ip).port(port)
						.addPathSegments("mbuilder5/file").addQueryParameter("path", path).build();
				Response response = client.newCall(new Request.Builder().url(url).build()).execute();
				// A non-2xx status fails the whole sync; files written before stay.
				if (!response.isSuccessful()) {
					response.close();
					throw new IOException(url + ": " + response.code());
				}
				File file = new File(root, path);
				// Folders in path, e.g. pages/, are created as needed.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(response.body().bytes());
				out.close();
				// Progress after each file: the 2nd of 5 sends arg1 2, arg2 5.
				fileManager.sendMessage(FileManager.PROGRESS, i + 1, total);
			}
			fileManager.sendMessage(FileManager.FINISHED, total, total);
		} catch (IOException | JSONException e) {
			FHLog.e(TAG, "sync failed", e);
			// Failed always reports 0 done, however many files were written.
			fileManager.sendMessage(FileManager.FAILED, 0, total);
		}
	}
}
