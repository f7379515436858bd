/*
 * Serves a temporary folder from a local MBuilderServer, starts FHDebugService pointed at it by ip
 * and port extras, and polls until the service stops itself. The copied files are then read from
 * the sprite app id's resource path and compared byte for byte. A handler installed on FileManager
 * collects every progress message, and the list must stay empty.
 */
package com.welmerex.sprite.sdk.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welmerex.sprite.sdk.engine.FHApplicationInfoManager;
import com.welmerex.sprite.sdk.utils.FHFileUtil;
import com.welmerex.sprite.stubs.MBuilderServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The debug service alone pulls the debug server's files into the app's folder, reporting nothing to the debug screen. */
@RunWith(RobolectricTestRunner.class)
public class FHDebugServiceTest {

	/**
	 * The rule deletes the folder after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void j9_serviceSyncsServerFilesAndStops() throws Exception {
		File src = tmp.newFolder();
		new File(src, "img").mkdirs();
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
		// Binary bytes and a small JSON file, both compared exactly after the sync.
		Files.write(new File(src, "img/logo.png").toPath(), png);
		Files.write(new File(src, "app.json").toPath(), "{}".getBytes("UTF-8"));
		final List<String> progress = new ArrayList<>();
		FileManager.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				progress.add(msg.what + ":" + msg.arg1 + "/" + msg.arg2);
			}
		});
		MBuilderServer server = new MBuilderServer(src);
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), FHDebugService.class)
					.putExtra("ip", "127.0.0.1").putExtra("port", server.getPort());
			FHDebugService service = Robolectric.buildService(FHDebugService.class, intent).create().startCommand(0, 1).get();
			// The sync runs off the main thread, so this polls up to 200 times at 25 ms, about
			// five seconds, for the service's own stop.
			for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
				Thread.sleep(25);
			}
			// Idling delivers any progress messages still queued for the handler, so the empty
			// check cannot pass only because they never ran.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(shadowOf(service).isStoppedBySelf());
			File root = new File(FHFileUtil.getResPath(service, FHApplicationInfoManager.spriteAppId));
			assertArrayEquals(png, Files.readAllBytes(new File(root, "img/logo.png").toPath()));
			assertEquals("{}", new String(Files.readAllBytes(new File(root, "app.json").toPath()), "UTF-8"));
			assertTrue(progress.isEmpty());
		} finally {
			server.stop();
			// FileManager is a single shared instance, so the handler is cleared to keep later
			// tests from posting into this list.
			FileManager.getInstance().setHandler(null);
		}
	}
}
