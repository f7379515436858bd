package com.welmerex.sprite.sdk.photoselect.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图库大图翻页用的ViewPager（布局中使用）
 */
public class HackyViewPager extends ViewPager {

	/**
	 * Only the inflation constructor exists, so this view is created from a layout.
	 */
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
