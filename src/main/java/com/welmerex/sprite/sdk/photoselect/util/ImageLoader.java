package com.welmerex.sprite.sdk.photoselect.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.welmerex.sprite.sdk.photoselect.R;

/**
 * 把本地图片按缩小采样载入ImageView
 */
public class ImageLoader {

	private static final int MAX_SIDE = 200;
	private static ImageLoader mInstance;

	public static synchronized ImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageLoader();
		}
		return mInstance;
	}

	/**
	 * Decodes on the calling thread.
	 */
	public void loadImage(String path, ImageView imageView) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles sample while the long side would stay at least 200. For example, a 1600 long
		// side gives sample 8, decoded at 200. An unreadable file leaves sample 1.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.fhsprite_photoselector_img_small_default);
		}
	}
}
