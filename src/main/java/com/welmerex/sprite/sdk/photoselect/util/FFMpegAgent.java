package com.welmerex.sprite.sdk.photoselect.util;

import android.text.TextUtils;

/**
 * 执行FFMpeg命令行
 */
public class FFMpegAgent {

	static {
		// Runs once, on first use of the class. A missing library makes class loading fail.
		System.loadLibrary("ffmpeginvoke");
	}

	/**
	 * @param argv 命令行参数，第一个参数为"ffmpeg"；每项原样作为一个参数，含空格的路径也不拆分
	 * @return FFMpeg的返回值，0为成功
	 */
	public static int executeCommandLine(String[] argv) {
		// cmd is only the joined text; argv still goes over item by item.
		String cmd = TextUtils.join(" ", argv);
		return FFMpegNative.callFFMpeg(cmd, argv.length, argv);
	}
}
