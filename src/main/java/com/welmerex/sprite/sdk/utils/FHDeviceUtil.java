package com.welmerex.sprite.sdk.utils;

import android.content.Context;

import com.welmerex.sprite.sdk.debug.DeviceInfoUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class FHDeviceUtil {

	public static class FHDeviceInfo {
		public String appVersion;
	}

	private static FHDeviceInfo deviceInfo;

	/** The device's IPv4 address; the loopback address when it has no other. */
	public static String getHostIP() {
		String hostIp = null;
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				Enumeration<InetAddress> ias = nis.nextElement().getInetAddresses();
				while (ias.hasMoreElements()) {
					InetAddress ia = ias.nextElement();
					if (ia instanceof Inet4Address) {
						// A loopback IPv4 address is kept only as a fallback; the first
						// non-loopback one returns at once. With no IPv4 address, the result is
						// null.
						hostIp = ia.getHostAddress();
						if (!ia.isLoopbackAddress()) {
							return hostIp;
						}
					}
				}
			}
		} catch (SocketException e) {
			// Returns whatever was found before the failure, possibly null.
			FHLog.e("FHDeviceUtil", "getHostIP", e);
		}
		return hostIp;
	}

	/** Reads the device info with a context and caches it; null gives the cached one. */
	public static FHDeviceInfo getDeviceInfo(Context context) {
		// Every call with a context rereads the info and replaces the cache. A null context before
		// any such call gives null.
		if (context != null) {
			FHDeviceInfo info = new FHDeviceInfo();
			info.appVersion = DeviceInfoUtil.getAppVersion(context);
			deviceInfo = info;
		}
		return deviceInfo;
	}

	public static String getApplicationName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
