package com.welmerex.sprite.sdk.debug;

import android.os.Handler;

/**
 * Hands the debug sync's progress to the debug screen's handler: what 1 progress (arg1 done,
 * arg2 total), 2 finished, 3 failed. (0, show the dialog, the screen posts itself when the server answers.)
 */
public class FileManager {

	public static final int PROGRESS = 1;
	public static final int FINISHED = 2;
	public static final int FAILED = 3;

	/**
	 * The shared instance is the debug screen's; a new FileManager has no handler and drops every
	 * message.
	 */
	private static final FileManager instance = new FileManager();
	private Handler handler;

	public static FileManager getInstance() {
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	void sendMessage(int what, int done, int total) {
		// Copied to a local so that the check and the send use the same handler.
		Handler h = handler;
		if (h != null) {
			h.obtainMessage(what, done, total).sendToTarget();
		}
	}
}
