/*
 * Pulls the debug server's full file list for the client's app (spriteAppId) and writes it into
 * the app's folder, on one worker thread per start request.
 */
package com.welmerex.sprite.sdk.debug;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welmerex.sprite.sdk.engine.FHApplicationInfoManager;
import com.welmerex.sprite.sdk.utils.FHJsonUtil;
import com.welmerex.sprite.sdk.utils.FHLog;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Started with the debug server's "ip" and "port": fetches the server's syncall list, applies it
 * through FHDebugFileHelper (which reports nothing to the debug screen for a service), then stops.
 */
public class FHDebugService extends Service {

	private static final String TAG = "FHDebugService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String ip = intent.getStringExtra("ip");
		final int port = intent.getIntExtra("port", 0);
		// onStartCommand runs on the main thread and the HTTP calls block, so the sync runs on its
		// own thread. stopSelf(startId) stops the service only if no later start request has
		// arrived meanwhile.
		new Thread(new Runnable() {
			@Override
			public void run() {
				sync(ip, port);
				stopSelf(startId);
			}
		}).start();
		// If the process is killed, the sync is not restarted until a new start intent arrives.
		return START_NOT_STICKY;
	}

	private void sync(String ip, int port) {
		// The device's Android id goes to the server as the esn query parameter.
		String url = "http://" + ip + ":" + port + "/mbuilder5/syncall?esn=" + DeviceInfoUtil.getESN(this);
		try {
			Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
			JSONObject msg = FHJsonUtil.string2JsonObject(response.body().string(), TAG, "Message cannot be parsed.");
			// Any other answer, a failed status or another cmd, only logs the URL and HTTP code.
			if (response.isSuccessful() && "sync_add".equals(FHJsonUtil.getString(msg, "cmd"))) {
				FHDebugFileHelper.getInstance().addFiles(this, msg, ip, port, FHApplicationInfoManager.spriteAppId);
				return;
			}
			FHLog.e(TAG, url + ": " + response.code());
		} catch (IOException e) {
			FHLog.e(TAG, url, e);
		}
	}
}
