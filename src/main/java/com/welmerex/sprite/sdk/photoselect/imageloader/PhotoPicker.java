package com.welmerex.sprite.sdk.photoselect.imageloader;

/**
 * 保存图片选择器使用的图片加载器
 */
public class PhotoPicker {

	private static PhotoPicker mInstance;
	private PhotoPickerImageLoader imageLoader;

	private PhotoPicker(PhotoPickerImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public static void init(PhotoPickerImageLoader imageLoader) {
		mInstance = new PhotoPicker(imageLoader);
	}

	/**
	 * Null until init is called. Each init replaces the previous instance.
	 */
	public static PhotoPicker getInstance() {
		return mInstance;
	}

	public PhotoPickerImageLoader getImageLoader() {
		return imageLoader;
	}
}
