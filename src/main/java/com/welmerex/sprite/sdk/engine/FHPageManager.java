package com.welmerex.sprite.sdk.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welmerex.sprite.sdk.common.IFHActivityResultListener;
import com.welmerex.sprite.sdk.unity.FHOpenInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The open pages of one sprite app, newest last, and the activity results owed to its components. */
public class FHPageManager {

	/**
	 * Copy-on-write, so getActivePage can read while pages join or leave.
	 */
	public final List<FHPageInstance> pages = new CopyOnWriteArrayList<FHPageInstance>();
	private final Context context;
	/**
	 * Open infos waiting for their page activity, keyed by the code placed in its intent.
	 */
	private final Map<Integer, FHOpenInfo> opening = new HashMap<Integer, FHOpenInfo>();
	/**
	 * Listeners by request code; each is used once.
	 */
	private final Map<Integer, IFHActivityResultListener> resultListeners = new HashMap<Integer, IFHActivityResultListener>();
	// one count for the process: components keep their request codes in statics
	private static int lastCode = 1000;

	FHPageManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The page on top (the newest open one), or null. */
	public FHPageInstance getActivePage() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}

	/** Opens the page in a new page activity (target _blank, the only target). */
	public synchronized void openPage(FHOpenInfo info) {
		FHPageInstance active = getActivePage();
		// With no open page the application context starts the activity, which needs a new task.
		Context from = active != null ? active.activity : context;
		// Open codes and request codes share one counter and never collide; the first is 1001.
		opening.put(++lastCode, info);
		Intent intent = new Intent(from, FHPageActivity.class);
		intent.putExtra(FHPageActivity.EXTRA_APPID, info.mAppid);
		intent.putExtra(FHPageActivity.EXTRA_OPEN, lastCode);
		if (!(from instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
	}

	/**
	 * null when the key was already taken or never stored.
	 */
	synchronized FHOpenInfo takeOpenInfo(int key) {
		return opening.remove(key);
	}

	/** A fresh request code whose activity result goes to listener (the second argument is not used). */
	public synchronized int registerActivityForResultResquestCodeOutside(IFHActivityResultListener listener, int unused) {
		resultListeners.put(++lastCode, listener);
		return lastCode;
	}

	/** Hands a page activity's result to the listener registered under requestCode, once. */
	void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		// Removed under the lock but called outside it, so a listener may register a new code.
		IFHActivityResultListener listener;
		synchronized (this) {
			listener = resultListeners.remove(requestCode);
		}
		if (listener != null) {
			listener.handleActivityResult(requestCode, resultCode, data);
		}
	}
}
