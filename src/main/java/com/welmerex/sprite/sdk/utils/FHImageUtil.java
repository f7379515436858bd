package com.welmerex.sprite.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与保存
 */
public class FHImageUtil {

	/**
	 * 把 src 缩放到宽 width(保持宽高比)保存到 dest
	 */
	public static void saveBitmapByWidth(String src, int width, String dest,
			int quality, String appId, Context context) {
		Bitmap bitmap = BitmapFactory.decodeFile(FHFileUtil.getFilePath(src,
				appId, context));
		if (bitmap == null) {
			FHLog.e("无法读取图片: " + src);
			return;
		}
		// Keeps the aspect ratio, with a minimum of 1. For example, 4000x3000 at width 800 gives
		// height 600.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width
				/ bitmap.getWidth()));
		// src and dest resolve as in FHFileUtil.getFilePath, relative to the app's folder.
		save(Bitmap.createScaledBitmap(bitmap, width, height, true),
				FHFileUtil.getFilePath(dest, appId, context), quality);
	}

	public static void savePicture(Bitmap bitmap, String path) {
		// Quality 100; PNG ignores quality.
		save(bitmap, path, 100);
	}

	/** 按扩展名存为 PNG 或 JPEG, 并建好目录 */
	private static void save(Bitmap bitmap, String path, int quality) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The extension check ignores case. Anything other than .png is written as JPEG.
			bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			FHLog.e(e.getMessage());
		}
	}
}
