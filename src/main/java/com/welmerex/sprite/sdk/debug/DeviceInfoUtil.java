package com.welmerex.sprite.sdk.debug;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.welmerex.sprite.sdk.utils.FHLog;

/**
 * Device facts that go to the debug server.
 */
public class DeviceInfoUtil {

	/** The app's version name, or null when it cannot be read. */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			FHLog.e("DeviceInfoUtil", "getAppVersion", e);
			return null;
		}
	}

	/** The device's serial number for the debug server: its Android id. */
	public static String getESN(Context context) {
		// Android 8 and later give each signing key its own value; a factory reset changes it.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
