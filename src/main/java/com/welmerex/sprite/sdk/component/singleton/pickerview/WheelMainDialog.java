/*
 * Builds a dialog of one to three NumberPicker wheels from a Config, coloured from its colour
 * strings. In normal mode each wheel shows its own array from mArrayC. In union mode wheel 2's
 * items follow wheel 1's selection and wheel 3's follow both, and turning a wheel refills the
 * wheels after it. OK hands the listener a JSONArray with one {"name": item} per visible wheel;
 * Cancel only dismisses.
 */
package com.welmerex.sprite.sdk.component.singleton.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welmerex.sprite.sdk.common.FHCallBackListener;
import com.welmerex.sprite.sdk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 滚轮选择框: 一到三列; normal 各列独立, union 每列跟随前一列;
 * 确定把各列选中项以 [{"name":…},…] 交给监听, 取消只关闭
 */
public class WheelMainDialog extends Dialog implements
		NumberPicker.OnValueChangeListener {

	private Config config;
	private FHCallBackListener listener;
	private NumberPicker[] wheels = new NumberPicker[3];
	private String[][] items = new String[3][];
	private int cols;

	public WheelMainDialog(Activity activity, int themeResId, Config config,
			FHCallBackListener listener) {
		super(activity, themeResId);
		this.config = config;
		this.listener = listener;
		setContentView(R.layout.fh_wheel_dialog);
		// The overlay keeps the colour's RGB but takes its alpha from overlayOpacity: 0.5 gives
		// round(127.5) = 128.
		int overlay = Color.parseColor(config.overlayBgColor);
		findViewById(R.id.fh_wheel_overlay).setBackgroundColor(
				Color.argb(Math.round(config.overlayOpacity * 255),
						Color.red(overlay), Color.green(overlay),
						Color.blue(overlay)));
		findViewById(R.id.fh_wheel_title).setBackgroundColor(
				Color.parseColor(config.titleBgColor));
		findViewById(R.id.fh_wheel_content).setBackgroundColor(
				Color.parseColor(config.wheelBgColor));
		TextView ok = (TextView) findViewById(R.id.fh_wheel_ok);
		TextView cancel = (TextView) findViewById(R.id.fh_wheel_cancel);
		ok.setTextColor(Color.parseColor(config.titleColor));
		cancel.setTextColor(Color.parseColor(config.titleColor));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (WheelMainDialog.this.listener != null) {
					WheelMainDialog.this.listener.callBack(selected());
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		int[] ids = { R.id.fh_wheel_1, R.id.fh_wheel_2, R.id.fh_wheel_3 };
		String[] names = { config.firstValueName, config.secondValueName,
				config.thirdValueName };
		boolean union = "union".equals(config.type);
		// union takes config.col and normal takes the number of arrays in mArrayC, capped at 3
		// because there are three wheels; the unused wheels are hidden.
		cols = Math.min(3, union ? config.col : config.mArrayC.size());
		for (int i = 0; i < 3; i++) {
			wheels[i] = (NumberPicker) findViewById(ids[i]);
			wheels[i].setVisibility(i < cols ? View.VISIBLE : View.GONE);
			// NumberPicker.setTextColor exists only from API 29, so older devices keep the default
			// text colour.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				wheels[i].setTextColor(Color.parseColor(config.valueColor));
			}
		}
		for (int i = 0; i < cols; i++) {
			// Wheels are filled in order, so unionColumn(i) reads the values already set on
			// earlier wheels. A preset name that is not found gives -1, which Math.max turns into
			// the first item.
			String[] column = union ? unionColumn(i) : config.mArrayC.get(i);
			fill(i, column, Math.max(0, Arrays.asList(column).indexOf(names[i])));
			// Only union wheels listen for changes, because normal columns do not depend on one
			// another.
			if (union) {
				wheels[i].setOnValueChangedListener(this);
			}
		}
	}

	/** union 第 i 列: 按前面各列当前选中项取 */
	private String[] unionColumn(int i) {
		// Wheel 0's position p picks the second column from mArrayChildC. Wheels 0 and 1 together
		// pick the third: p = 1 and c = 0 give mArrayChildTwoC.get(1).get(0). A position past the
		// list gives an empty column.
		if (i == 0) {
			return config.mArrayParentC.toArray(new String[0]);
		}
		int p = wheels[0].getValue();
		if (p >= config.mArrayChildC.size()) {
			return new String[0];
		}
		if (i == 1) {
			return config.mArrayChildC.get(p);
		}
		List<String[]> second = config.mArrayChildTwoC.get(p);
		int c = wheels[1].getValue();
		return c < second.size() ? second.get(c) : new String[0];
	}

	private void fill(int i, String[] column, int index) {
		// An empty column becomes one blank item, since a wheel needs at least one value. The old
		// displayed values are cleared before the range changes, so the previous column is never
		// shown against the new range.
		items[i] = column.length > 0 ? column : new String[] { "" };
		wheels[i].setDisplayedValues(null);
		wheels[i].setMinValue(0);
		wheels[i].setMaxValue(items[i].length - 1);
		wheels[i].setDisplayedValues(items[i]);
		wheels[i].setValue(index);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// indexOf finds the wheel that turned, and only later wheels are refilled, each reset to
		// its first item. Turning wheel 1 refills wheel 2, then wheel 3 from wheel 2's new first
		// item.
		for (int i = Arrays.asList(wheels).indexOf(picker) + 1; i < cols; i++) {
			fill(i, unionColumn(i), 0);
		}
	}

	private JSONArray selected() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < cols; i++) {
			JSONObject item = new JSONObject();
			try {
				// items[i] holds what wheel i shows, so its current value indexes the chosen text;
				// a blank column reports "".
				item.put("name", items[i][wheels[i].getValue()]);
			} catch (JSONException e) {
			}
			array.put(item);
		}
		return array;
	}
}
