/*
 * Pins down the fallback rules of FHJsonUtil and the path and copy rules of FHFileUtil on a
 * Robolectric application. The JSON test feeds in wrong types, missing keys, a null object and
 * unparsable text. The path test resolves paths for app id a1 and copies a file into folders that
 * do not exist yet.
 */
package com.welmerex.sprite.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FHUtilRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	// absent keys and other types give the defaults; empty or bad text gives an empty object
	@Test
	public void jsonDefaults() throws Exception {
		JSONObject json = new JSONObject("{\"n\":\"x\",\"s\":\"a\",\"o\":{}}");
		// A string under n gives -1 rather than throwing, and so does a null object.
		assertEquals(-1, FHJsonUtil.getInt(json, "n"));
		assertEquals(-1, FHJsonUtil.getInt(null, "n"));
		assertNull(FHJsonUtil.getString(json, "none"));
		assertEquals("d", FHJsonUtil.getString(json, "none", "d"));
		assertFalse(FHJsonUtil.getBoolean(json, "s"));
		assertNull(FHJsonUtil.getJSONArray(json, "o"));
		assertNull(FHJsonUtil.getJSONObject(json, "s"));
		assertEquals(0, FHJsonUtil.string2JsonObject("").length());
		// Unparsable text gives an empty object and logs the given message under the given tag,
		// where ShadowLog captures it.
		assertEquals(0, FHJsonUtil.string2JsonObject("{oops", "T", "bad message").length());
		assertEquals("bad message", ShadowLog.getLogsForTag("T").get(0).msg);
	}

	// absolute paths stay, relative ones resolve against the app's folder or the base dir, empty is the app's folder
	@Test
	public void pathRules() throws Exception {
		// root is the app's folder for a1; relative paths are joined to it with a slash, so
		// img/y.png becomes root/img/y.png.
		String root = FHFileUtil.getResPath(app, "a1");
		assertEquals("/x/y.png", FHFileUtil.getFilePath("/x/y.png", "a1", app));
		assertEquals(root + "/img/y.png", FHFileUtil.getFilePath("img/y.png", "a1", app));
		assertEquals(root, FHFileUtil.getFilePath("", "a1", app));
		// With a base dir, a relative name joins the base instead, while a null name still gives
		// root.
		assertEquals("/base/y.png", FHFileUtil.getFilePathByBaseDir("y.png", "/base", "a1", app));
		assertEquals(root, FHFileUtil.getFilePathByBaseDir(null, "/base", "a1", app));

		File src = new File(app.getCacheDir(), "s.txt");
		FileOutputStream out = new FileOutputStream(src);
		out.write("abc".getBytes("UTF-8"));
		out.close();
		String dest = root + "/new/dir/d.txt";
		// The folders new/dir do not exist yet, so copyFile must create them for the copy to
		// succeed; readFile then reads the three bytes back.
		assertTrue(FHFileUtil.copyFile(src.getPath(), dest, "a1", app));
		assertEquals("abc", FHFileUtil.readFile("a1", dest));
	}
}
