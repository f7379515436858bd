/*
 * A full-width popup of text rows anchored to the screen bottom. initPopItem builds one row per
 * string, and a tap reports that row's position to the listener given to setPopListener. Closing
 * the window after a pick is left to the caller.
 */
package com.welmerex.sprite.sdk.component.ui.actionsheet;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmerex.sprite.sdk.R;

import java.util.List;

/**
 * 底部弹出菜单: 每项一行, 点击把序号交给 PopWindowListener
 */
public class FHCommBottomPopWindow extends PopupWindow {

	public interface PopWindowListener {
		void onPopSelected(int which);
	}

	private Activity activity;
	private LinearLayout itemsLayout;
	private PopWindowListener popListener;

	public FHCommBottomPopWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		View view = activity.getLayoutInflater().inflate(
				R.layout.fh_bottom_pop, null);
		itemsLayout = (LinearLayout) view.findViewById(R.id.fh_pop_items);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and having a background drawable lets Back or a touch outside close the
		// popup. The drawable is transparent, so the layout keeps its own look.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void initPopItem(List<String> items) {
		// Old rows are removed, so a second call replaces the menu instead of adding to it. The
		// listener is read at click time, so it may be set before or after this call.
		itemsLayout.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final int which = i;
			TextView item = (TextView) activity.getLayoutInflater().inflate(
					R.layout.fh_bottom_pop_item, itemsLayout, false);
			item.setText(items.get(i));
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popListener != null) {
						popListener.onPopSelected(which);
					}
				}
			});
			itemsLayout.addView(item);
		}
	}

	public void setPopListener(PopWindowListener listener) {
		this.popListener = listener;
	}

	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
