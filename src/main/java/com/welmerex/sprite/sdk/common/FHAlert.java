/*
 * Shows a dialog with a title, a message and a row of buttons, one per text. A click closes it and
 * hands the listener that button's position, so showAlert, the one-button case, always reports 0.
 */
package com.welmerex.sprite.sdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 提示框与确认框: 每个按钮一个, 点击后关闭并把按钮序号交给监听
 */
public class FHAlert {

	public static void showAlert(Activity activity, String title,
			String content, String buttonText, FHCallBackListener listener) {
		showConfirm(activity, title, content, new String[] { buttonText },
				listener);
	}

	public static void showConfirm(Activity activity, String title,
			String content, String[] buttonTexts,
			final FHCallBackListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(title).setMessage(content).create();
		LinearLayout bar = new LinearLayout(activity);
		// Each button gets an equal share of the row (width 0, weight 1). index is a final copy,
		// so each click reports its own position.
		for (int i = 0; i < buttonTexts.length; i++) {
			final int index = i;
			Button button = new Button(activity);
			button.setText(buttonTexts[i]);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.callBack(Integer.valueOf(index));
					}
				}
			});
			bar.addView(button, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		dialog.setView(bar);
		dialog.show();
	}
}
