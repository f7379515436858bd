package com.welmerex.sprite.sdk.photoselect.util;

/**
 * 执行FFMpeg命令行
 */
public class FFMpegAgent {

	static {
		System.loadLibrary("ffmpeginvoke");
	}

	/**
	 * @param cmd 以空格分隔的命令行，第一个参数为"ffmpeg"
	 * @return FFMpeg的返回值，0为成功
	 */
	public static int executeCommandLine(String cmd) {
		String[] argv = cmd.trim().split("\\s+");
		return FFMpegNative.callFFMpeg(cmd, argv.length, argv);
	}
}
