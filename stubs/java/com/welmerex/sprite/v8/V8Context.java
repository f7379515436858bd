package com.welmerex.sprite.v8;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the V8 JavaScript engine's script context. It runs no script: every call the SDK
 * makes into script is recorded in order in {@link #calls} and logged, so a run or a test can read
 * what script would have received.
 */
public class V8Context {

	/** One call into script. kind: "launch", "event" (name = event), "name" (a named callback, id = the
	 * script function bound to it or -1), "id" (a callback by id). */
	public static class Call {
		public final String kind;
		public final String name;
		public final int id;
		public final ParamObject value;

		Call(String kind, String name, int id, ParamObject value) {
			this.kind = kind;
			this.name = name;
			this.id = id;
			this.value = value;
		}

		@Override
		public String toString() {
			return kind + " " + name + " #" + id + " " + value;
		}
	}

	private static V8Context freeContext;

	public final List<Call> calls = new CopyOnWriteArrayList<Call>();
	private final Map<String, Integer> functions = new HashMap<String, Integer>();

	/** Prepares the spare context the next page takes. */
	public static synchronized void createFreeContext(Context context) {
		if (freeContext == null) {
			freeContext = new V8Context();
		}
	}

	/** The spare context (a new one when none is prepared); the next page gets a fresh one. */
	public static synchronized V8Context takeFreeContext() {
		V8Context context = freeContext != null ? freeContext : new V8Context();
		freeContext = null;
		return context;
	}

	/** The page's launch object. */
	public void launch(ParamObject value) {
		record("launch", "launch", -1, value);
	}

	public void fireEvent(String event, ParamObject value) {
		record("event", event, -1, value);
	}

	/** Binds a name to the script function with that callback id. */
	public synchronized void setFunction(String name, int callbackId) {
		functions.put(name, callbackId);
	}

	public void callFunction(String name, ParamObject value) {
		Integer id;
		synchronized (this) {
			id = functions.get(name);
		}
		record("name", name, id == null ? -1 : id, value);
	}

	public void callback(int callbackId, ParamObject value) {
		record("id", String.valueOf(callbackId), callbackId, value);
	}

	private void record(String kind, String name, int id, ParamObject value) {
		Call call = new Call(kind, name, id, value);
		calls.add(call);
		Log.i("V8Context", call.toString());
	}
}
