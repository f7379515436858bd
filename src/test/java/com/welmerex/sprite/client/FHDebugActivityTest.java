/*
 * Drives the debug screen end to end. Each test clears the static mOpen flag, cold-starts
 * MainActivity, waits for it to finish, and builds the FHDebugActivity it started; then it clicks
 * the screen's buttons or feeds it results. Code sync runs against a local MBuilderServer, and the
 * client upgrade runs against a local UpdateServer reached by rewriting the screen's HTTP client.
 * Outcomes are read from toasts, dialogs, saved settings and written files, and background work is
 * awaited with waitFor, which advances the main looper between polls.
 */
package com.welmerex.sprite.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.welmerex.sprite.sdk.common.FHSettingsManager;
import com.welmerex.sprite.sdk.debug.FHDebugService;
import com.welmerex.sprite.sdk.engine.FHApplicationInfoManager;
import com.welmerex.sprite.sdk.engine.FHPageActivity;
import com.welmerex.sprite.sdk.engine.FHPageInstance;
import com.welmerex.sprite.sdk.utils.FHFileUtil;
import com.welmerex.sprite.stubs.MBuilderServer;
import com.welmerex.sprite.stubs.UpdateServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The debug screen, opened the way a fresh install opens it: MainActivity in debug mode. */
@RunWith(RobolectricTestRunner.class)
public class FHDebugActivityTest {

	/**
	 * TemporaryFolder gives each test a fresh directory for server folders and apk files and
	 * deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// mOpen is static and so survives between tests in one JVM. Clearing it makes each
		// openDebugScreen a cold start and not a launch into pages that are already open.
		MainActivity.mOpen = false;
	}

	/**
	 * Polls cond up to 400 times. Each round advances the main looper's clock by 50 ms, which runs
	 * posted work that is due, and sleeps 20 ms of real time so worker threads can progress. That
	 * allows at most 8 s of real sleep and 20 s of looper time before the final assert fails with
	 * "timed out".
	 */
	private static void waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 400 && !cond.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue("timed out", cond.call());
	}

	/** Cold start of a fresh install: the splash hands over to the debug screen. */
	private FHDebugActivity openDebugScreen() throws Exception {
		// setup runs create, start and resume. The splash finishes MainActivity only after its
		// delayed work, so the started intent is read only once isFinishing turns true.
		final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.isFinishing());
		Intent intent = shadowOf(main).getNextStartedActivity();
		// A fresh install is in debug mode, so the splash must hand over to FHDebugActivity; any
		// other target fails here.
		assertEquals(FHDebugActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FHDebugActivity.class, intent).setup().get();
	}

	/**
	 * Reads a TextView's current text as a String; a cast error follows if the id names a view of
	 * another kind.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * True only when all four action controls are enabled. Tests use it to see that a running
	 * action disables them and that its end enables them again.
	 */
	private static boolean buttonsEnabled(Activity a) {
		return a.findViewById(R.id.btn_code_sync).isEnabled() && a.findViewById(R.id.btn_enter_app).isEnabled()
				&& a.findViewById(R.id.btn_upgrade_client).isEnabled() && a.findViewById(R.id.iv_scan_barcode).isEnabled();
	}

	@Test
	public void j4_showsLocalIpVersionAndSavedAddress() throws Exception {
		FHSettingsManager.getInstance(app).setDebugInfo("127.0.0.1", 8123, true, true, app);
		FHDebugActivity a = openDebugScreen();
		// Only the shape of four dotted numbers is checked, because the local address depends on
		// the machine.
		assertTrue(text(a, R.id.tv_local_ip).matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
		assertEquals("1.0.0", text(a, R.id.tv_current_version));
		assertEquals("127.0.0.1:8123", text(a, R.id.et_debug_address));
	}

	@Test
	public void j5_codeSyncWritesTheServersFilesWithProgressAndTheNextStartOpensThem() throws Exception {
		// Builds a tiny app on disk: an app.json that names the appid world and its home page,
		// plus that page. The server serves this folder to the sync.
		File src = tmp.newFolder("mbuilder");
		new File(src, "pages").mkdirs();
		Files.write(new File(src, "app.json").toPath(), "{\"appid\":\"world\",\"homepage\":\"pages/index.uixml\"}".getBytes("UTF-8"));
		Files.write(new File(src, "pages/index.uixml").toPath(), "<page/>".getBytes("UTF-8"));
		MBuilderServer server = new MBuilderServer(src);
		try {
			final FHDebugActivity a = openDebugScreen();
			((EditText) a.findViewById(R.id.et_debug_address)).setText("127.0.0.1:" + server.getPort());
			a.findViewById(R.id.btn_code_sync).performClick();
			// The click must disable the buttons at once and start FHDebugService with the typed
			// port as its "port" extra.
			assertFalse(buttonsEnabled(a));
			Intent service = shadowOf(a).getNextStartedService();
			assertEquals(FHDebugService.class.getName(), service.getComponent().getClassName());
			assertEquals(server.getPort(), service.getIntExtra("port", 0));
			// The sync ends with this toast; waitFor keeps the looper running while the files are
			// fetched and written.
			waitFor(() -> "MBuilder同步文件完毕！".equals(ShadowToast.getTextOfLatestToast()));

			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof LoadingDialog);
			assertFalse(dialog.isShowing());
			// Both lines of the loading dialog show "2" at the end, and by then the dialog is
			// hidden.
			assertEquals("2", ((TextView) dialog.findViewById(R.id.tips_loading_msg1)).getText().toString());
			assertEquals("2", ((TextView) dialog.findViewById(R.id.tips_loading_msg2)).getText().toString());
			// Synced files land under the res path keyed by spriteAppId, which the finally block
			// sets back to hello.
			String root = FHFileUtil.getResPath(a, FHApplicationInfoManager.spriteAppId);
			assertEquals("<page/>", new String(Files.readAllBytes(new File(root, "pages/index.uixml").toPath()), "UTF-8"));
			assertTrue(buttonsEnabled(a));
			// The port used for the sync is stored in the settings.
			assertEquals(server.getPort(), FHSettingsManager.getInstance(a).getDebugHttpPort());

			// A later cold start with debug mode off must open the synced app, with the served
			// page text as the content of its home page.
			FHPageInstance page = SpriteLaunch.homePage(new Intent(Intent.ACTION_MAIN));
			assertEquals("world", page.getAppID());
			assertEquals("<page/>", page.openInfo.content);
		} finally {
			server.stop();
			// spriteAppId is static. Restoring it keeps later tests, which expect the hello app,
			// independent of this one.
			FHApplicationInfoManager.spriteAppId = "hello";
		}
	}

	@Test
	public void j5_emptyAddressOrDeadServerGiveToasts() throws Exception {
		final FHDebugActivity a = openDebugScreen();
		// With the address field empty, the click is refused with a toast.
		a.findViewById(R.id.btn_code_sync).performClick();
		assertEquals("ip/port不能为空！", ShadowToast.getTextOfLatestToast());

		// Starting a server and then stopping it gives a port that nothing listens on, so the
		// connection fails.
		MBuilderServer dead = new MBuilderServer(tmp.newFolder());
		dead.stop();
		((EditText) a.findViewById(R.id.et_debug_address)).setText("127.0.0.1:" + dead.getPort());
		a.findViewById(R.id.btn_code_sync).performClick();
		waitFor(() -> "服务器连接失败！".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast the buttons are enabled again, so a failed sync does not lock
		// the screen.
		assertTrue(buttonsEnabled(a));
	}

	@Test
	public void j6_enterAppOpensHomePageAndFinishes() throws Exception {
		final FHDebugActivity a = openDebugScreen();
		// Entering the app shows a Loading... progress dialog, starts FHPageActivity, finishes the
		// debug screen and hides the dialog.
		a.findViewById(R.id.btn_enter_app).performClick();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading...", shadowOf(loading).getMessage());
		waitFor(() -> a.isFinishing());
		assertEquals(FHPageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(loading.isShowing());
	}

	/** The screen's client with the vendor host sent to the local stand-in. */
	private static OkHttpClient routedTo(OkHttpClient client, final int port) {
		return client.newBuilder().addInterceptor((Interceptor.Chain chain) -> {
			Request r = chain.request();
			return chain.proceed(r.newBuilder().url(r.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build());
		}).build();
	}

	@Test
	public void j7_newerVersionDownloadsAndInstalls() throws Exception {
		File apk = tmp.newFile("sprite.apk");
		// The apk holds four fixed bytes, and only the first is read back through the install uri.
		Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
		// The server offers 1.0.1, newer than the 1.0.0 the app reports, so the screen goes on to
		// download it.
		UpdateServer server = new UpdateServer("1.0.1", apk);
		try {
			// as on a device, the public Downloads folder lies in the external storage
			ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
			final FHDebugActivity a = openDebugScreen();
			// The client field is swapped after the screen is built and before the click, so the
			// version check uses the routed client.
			a.mClient = routedTo(a.mClient, server.getPort());
			a.findViewById(R.id.btn_upgrade_client).performClick();
			final DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
			final ShadowDownloadManager sdm = shadowOf(dm);
			// Waits until exactly one download request is queued and a dialog exists; while the
			// download runs, the buttons stay disabled.
			waitFor(() -> sdm.getRequestCount() == 1 && ShadowDialog.getLatestDialog() != null);
			assertFalse(buttonsEnabled(a));
			assertEquals("Downloading...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

			// the download manager's part: fetch the url into the destination, then announce it
			Cursor c = dm.query(new DownloadManager.Query());
			assertTrue(c.moveToFirst());
			// The destination is the public Downloads directory with a fixed apk file name.
			File dest = new File(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
			assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "精灵客户端.apk"), dest);
			String url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
			byte[] bytes = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
			Files.write(dest.toPath(), bytes);
			// The completion broadcast carries the queued row's id, and idling the main looper
			// then delivers it to the screen.
			a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID))));
			shadowOf(Looper.getMainLooper()).idle();

			Intent install = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			// The install intent views a content uri, not a file path; Uri.decode turns the
			// escaped file name back into its characters. Reading a byte through the content
			// resolver shows that the uri resolves to the downloaded file.
			assertEquals("content://com.norrodex.jiangbei.app.provider/download/精灵客户端.apk", Uri.decode(install.getData().toString()));
			try (InputStream in = a.getContentResolver().openInputStream(install.getData())) {
				assertEquals('P', in.read());
			}
			assertTrue(buttonsEnabled(a));
		} finally {
			server.stop();
		}
	}

	@Test
	public void j7_sameVersionIsUpToDate() throws Exception {
		// Sets the installed version to 1.0.1, equal to the offered one, so the check ends in the
		// up-to-date toast.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.1";
		UpdateServer server = new UpdateServer("1.0.1", tmp.newFile("sprite.apk"));
		try {
			FHDebugActivity a = openDebugScreen();
			a.mClient = routedTo(a.mClient, server.getPort());
			a.findViewById(R.id.btn_upgrade_client).performClick();
			waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void j8_noScannerToastThenScanResultFillsAndSavesAddress() throws Exception {
		FHDebugActivity a = openDebugScreen();
		// With no barcode component registered, the scan click only shows a toast.
		a.findViewById(R.id.iv_scan_barcode).performClick();
		assertEquals("Can't open the barcode scanner.\n Please add the Barcode component.", ShadowToast.getTextOfLatestToast());

		// Feeds a scanner result under request code 1 with a "styled" extra. The surrounding
		// spaces are trimmed before the address is shown, and the address is split into IP and
		// port for the settings.
		a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("styled", " 127.0.0.1:9100 "));
		assertEquals("127.0.0.1:9100", text(a, R.id.et_debug_address));
		assertEquals("127.0.0.1", FHSettingsManager.getInstance(a).getDebugIP());
		assertEquals(9100, FHSettingsManager.getInstance(a).getDebugHttpPort());
	}

	@Test
	public void addressRules_anAddressThatIsNotAnIpPortIsNotSaved() throws Exception {
		FHDebugActivity a = openDebugScreen();
		// A host name is shown as typed but not saved: the debug IP stays null and debug mode
		// stays on.
		a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("styled", "localhost:80"));
		assertEquals("localhost:80", text(a, R.id.et_debug_address));
		assertEquals(null, FHSettingsManager.getInstance(a).getDebugIP());
		assertTrue(FHSettingsManager.getInstance(a).isDebugModeEnabled());
	}

	@Test
	public void syncFails_whenTheServerLacksAListedFile() throws Exception {
		// The server's folder is empty, so any file the message lists is missing.
		MBuilderServer server = new MBuilderServer(tmp.newFolder());
		try {
			final FHDebugActivity a = openDebugScreen();
			((EditText) a.findViewById(R.id.et_debug_address)).setText("127.0.0.1:" + server.getPort());
			// parseMessage is called on a separate thread and joined. The looper is then idled so
			// that the toast it posted is shown.
			Thread t = new Thread(() -> a.parseMessage("{\"cmd\":\"sync_add\",\"files\":[\"gone.js\"]}"));
			t.start();
			t.join();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("服务器连接失败！", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop();
		}
	}
}
