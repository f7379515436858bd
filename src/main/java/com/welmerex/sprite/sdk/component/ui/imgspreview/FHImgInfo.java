/*
 * One image in the preview: its source, title and text.
 */
package com.welmerex.sprite.sdk.component.ui.imgspreview;

/**
 * 大图预览的一张图
 */
public class FHImgInfo {
	public String src;
	public String title;
	public String content;
}
