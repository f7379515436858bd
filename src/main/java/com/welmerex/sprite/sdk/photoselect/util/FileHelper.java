package com.welmerex.sprite.sdk.photoselect.util;

import java.text.DecimalFormat;

public class FileHelper {

	/**
	 * 文件大小描述，如 1536 → "1.50KB"
	 */
	public static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (fileS < 1024) {
			return fileS + "B";
		} else if (fileS < 1024 * 1024) {
			return df.format(fileS / 1024d) + "KB";
		} else if (fileS < 1024 * 1024 * 1024) {
			return df.format(fileS / 1048576d) + "MB";
		}
		return df.format(fileS / 1073741824d) + "GB";
	}
}
