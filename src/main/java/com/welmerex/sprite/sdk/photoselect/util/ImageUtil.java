package com.welmerex.sprite.sdk.photoselect.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

	/**
	 * 按最长边不超过maxSide缩放后存为JPEG；bitmap为空时不处理
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String path, int maxSide) {
		if (bitmap == null) {
			return;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// Scale never exceeds 1, so small images are written at their own size. For example,
		// 4000x3000 with maxSide 1000 gives 1000x750.
		float scale = Math.min(1f, maxSide / (float) Math.max(w, h));
		Bitmap out = scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)),
				Math.max(1, (int) (h * scale)), true) : bitmap;
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(file)) {
			out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
