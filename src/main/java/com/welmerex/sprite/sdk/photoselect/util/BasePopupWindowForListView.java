package com.welmerex.sprite.sdk.photoselect.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 带列表数据的PopupWindow；构造时依次调用init、initViews、initEvents
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {

	protected View mContentView;
	protected Context context;
	protected List<T> mDatas;

	public BasePopupWindowForListView(View contentView, int width, int height, boolean focusable, List<T> mDatas) {
		super(contentView, width, height, focusable);
		this.mContentView = contentView;
		this.context = contentView.getContext();
		this.mDatas = mDatas;
		// Transparent, so only the content view is visible.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// These run inside this constructor, before a subclass's field initializers and
		// constructor body, so subclass fields are still unset here.
		init();
		initViews();
		initEvents();
	}

	protected abstract void beforeInitWeNeedSomeParams(Object... params);

	public abstract void initViews();

	public abstract void initEvents();

	public abstract void init();

	public View findViewById(int id) {
		return mContentView.findViewById(id);
	}
}
