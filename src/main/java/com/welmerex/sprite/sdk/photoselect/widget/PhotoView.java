package com.welmerex.sprite.sdk.photoselect.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图库翻页中显示一张大图的ImageView
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
		// FIT_CENTER shows the whole image at its own aspect ratio.
		setScaleType(ScaleType.FIT_CENTER);
	}
}
