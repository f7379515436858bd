package com.welmerex.sprite.sdk.component.singleton;

/**
 * 自定义图库组件 (只有 FHUIComponent 字段用到的类型)
 */
public class FHCustomGalleryComponent {

	/**
	 * Has no members or behaviour of its own.
	 */
	public static class FHGalleryAdapter {
	}
}
