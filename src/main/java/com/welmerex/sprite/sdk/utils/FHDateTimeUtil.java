package com.welmerex.sprite.sdk.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 日期时间的解析、补零与选择框
 */
public class FHDateTimeUtil {

	/** 解析出的年月日时分, 月从 1 开始 */
	public static class DateTimePanel {
		public int mYear;
		public int mMonth;
		public int mDay;
		public int mHour;
		public int mMinutes;
	}

	/**
	 * 解析 yyyy-MM-dd 或 yyyy-MM
	 * 
	 * @return 解析出的段数: 3 年月日, 2 年月
	 */
	public static int parseDate(String text, DateTimePanel panel) {
		String[] parts = text.trim().split("-");
		panel.mYear = Integer.parseInt(parts[0]);
		// Missing parts default to 1, so "yyyy-MM" gives day 1 and returns 2. Non-numeric parts
		// throw NumberFormatException.
		panel.mMonth = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
		panel.mDay = parts.length > 2 ? Integer.parseInt(parts[2]) : 1;
		return parts.length;
	}

	/** 解析 HH:mm */
	public static void parseTime(String text, DateTimePanel panel) {
		String[] parts = text.trim().split(":");
		panel.mHour = Integer.parseInt(parts[0]);
		// Missing minutes become 0.
		panel.mMinutes = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
	}

	/** 月、日补足两位 */
	public static String pad(int c) {
		// Single digits get a leading zero: 7 gives "07".
		return c < 10 ? "0" + c : String.valueOf(c);
	}

	/** 时、分补足两位 */
	public static String timePad(int c) {
		return pad(c);
	}

	/** 日期选择框, 格式为 select; d 为 true 时只选年月(隐藏日) */
	public static class MyDateDialog extends DatePickerDialog {

		public MyDateDialog(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth, String select,
				boolean d) {
			// monthOfYear goes straight to DatePickerDialog, which counts months from 0, while
			// DateTimePanel counts from 1.
			super(context, callBack, year, monthOfYear, dayOfMonth);
			View day = getDatePicker().findViewById(
					Resources.getSystem().getIdentifier("day", "id", "android"));
			// 只有滚轮样式的日期框有日这一列
			if (d && day != null) {
				day.setVisibility(View.GONE);
			}
		}
	}

	/** 时间选择框 */
	public static class MyTimePickerDialog extends TimePickerDialog {

		public MyTimePickerDialog(Context context, OnTimeSetListener callBack,
				int hourOfDay, int minute, boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}
	}
}
