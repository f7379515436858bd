package com.welmerex.sprite.sdk.photoselect.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.welmerex.sprite.sdk.utils.FHFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @file Utils.java
 * @description 图片选择器通用工具
 */
public class Utils {

	// 最近一次生成的拍照文件路径
	private static String workCirlePhotoPath;

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static int dp2px(int dp, Context context) {
		return dip2px(context, dp);
	}

	public static int dip2px(Context context, float dp) {
		// Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which gives 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static long parseToLong(String str, long defValue) {
		try {
			return Long.parseLong(str);
		} catch (Exception e) {
			return defValue;
		}
	}

	public static void copyFile(String srcPath, String destPath) {
		try {
			// FHFileUtil.copy closes both streams.
			FHFileUtil.copy(new FileInputStream(srcPath), new FileOutputStream(destPath));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 读取EXIF中的旋转角度
	private static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// No EXIF data, other orientation values and read errors all give 0.
		return 0;
	}

	/**
	 * 图片是否带有旋转角度
	 */
	public static boolean isRotaing(String path) {
		return readPictureDegree(path) != 0;
	}

	/**
	 * 按EXIF角度把图片转正并写回原文件
	 */
	public static void rotaingDegreeImage(String path) {
		int degree = readPictureDegree(path);
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// Files with no rotation, or that do not decode, are left untouched.
		if (degree == 0 || bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		try {
			FileOutputStream out = new FileOutputStream(path);
			// Always written back as JPEG at quality 100, whatever the original format was.
			rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成拍照文件路径，并记为最近一次拍照路径
	 */
	public static String getPhotoFileName(Context context) {
		// The name has one-second resolution, so two calls within the same second give the same
		// path.
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
		workCirlePhotoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
				+ "/Camera/" + name;
		return workCirlePhotoPath;
	}

	public static String getWorkCirlePhotoPath() {
		return workCirlePhotoPath;
	}

	public static File createNewFile(String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 媒体缓存根目录(缩略图、压缩后的视频)，以"/"结尾
	 */
	public static String getMediaCenterRootPath(Context context) {
		File dir = new File(context.getExternalCacheDir(), "mediacenter");
		dir.mkdirs();
		// The trailing slash lets callers append a name directly, e.g. root + id + ".jpg".
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 文件大小描述，取整数，如 "3MB"
	 */
	public static String getIntegerFileSizeDescription(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return size / 1024 + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			// Integer division truncates, so 1.9 MB gives "1MB".
			return size / (1024 * 1024) + "MB";
		}
		return size / (1024 * 1024 * 1024) + "GB";
	}
}
