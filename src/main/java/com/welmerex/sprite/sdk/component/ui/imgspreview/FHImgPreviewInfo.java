/*
 * Settings of the image preview. All are strings except index, which counts from 1.
 */
package com.welmerex.sprite.sdk.component.ui.imgspreview;

/**
 * 大图预览的配置, index 从 1 开始
 */
public class FHImgPreviewInfo {
	public String bgColor;
	public String charset;
	public String cache;
	public int index;
	public String pageText;
	public String pageHref;
	public String download;
	public String statusbarBgColor;
}
