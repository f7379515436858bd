/*
 * Builds the photo-select library's CustomDialog, ProgressDialogWithBackEvent and LoadingDialog on
 * plain Activities and checks the texts they show and where clicks and back presses go. It then
 * checks DateUtil's formatting and parsing under a fixed non-local zone. Clicks and back presses
 * land as strings in one list, which is compared in order.
 */
package com.welmerex.sprite.sdk.photoselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerex.sprite.client.LoadingDialog;
import com.welmerex.sprite.sdk.photoselect.ui.ProgressDialogWithBackEvent;
import com.welmerex.sprite.sdk.photoselect.util.DateUtil;
import com.welmerex.sprite.sdk.photoselect.widget.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The library's dialogs and DateUtil as callers use them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
	private Activity host;
	/**
	 * Filled by record and by the back listener, in the order events happen.
	 */
	private final List<String> clicks = new ArrayList<>();

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		MediaSelector.create(host);
	}

	private DialogInterface.OnClickListener record(final String name) {
		// Each click appends the name followed by which; BUTTON_POSITIVE is -1, so a positive
		// press records "ok-1".
		return (d, which) -> clicks.add(name + which);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void customDialogBuilderShowsTitleMessageButtonsContentAndGroupEdit() {
		// The negative label comes from a string resource and is resolved to its text, as checked
		// below.
		CustomDialog d = new CustomDialog.Builder(host).setTitle("提示").setMessage("确定删除？")
				.setPositiveButton("删除", record("ok")).setNegativeButton(R.string.fhsprite_photoselector_topbar_cancle, record("no"))
				.create();
		d.show();
		View w = d.getWindow().getDecorView();
		assertEquals("提示", text(w, R.id.fhsprite_photoselector_title));
		assertEquals("确定删除？", text(w, R.id.fhsprite_photoselector_message));
		assertEquals("取消", text(w, R.id.fhsprite_photoselector_negativeButton));
		w.findViewById(R.id.fhsprite_photoselector_positiveButton).performClick();
		w.findViewById(R.id.fhsprite_photoselector_negativeButton).performClick();
		assertEquals(Arrays.asList("ok" + DialogInterface.BUTTON_POSITIVE, "no" + DialogInterface.BUTTON_NEGATIVE), clicks);

		// A custom content view becomes the content area's only child, and with no button set the
		// positive button is GONE.
		TextView custom = new TextView(host);
		w = new CustomDialog.Builder(host).setContentView(custom).create().getWindow().getDecorView();
		LinearLayout content = w.findViewById(R.id.fhsprite_photoselector_content);
		assertEquals(1, content.getChildCount());
		assertTrue(content.getChildAt(0) == custom);
		assertEquals(View.GONE, w.findViewById(R.id.fhsprite_photoselector_positiveButton).getVisibility());

		// Group mode shows an edit box preset with the given name, and the message becomes a fixed
		// prompt.
		CustomDialog.Builder group = new CustomDialog.Builder(host).usedByGroup(true, "同事群");
		group.setTitlelimit(5);
		w = group.create().getWindow().getDecorView();
		assertEquals("请输入群组名称", text(w, R.id.fhsprite_photoselector_message));
		EditText edit = group.editText;
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals("同事群", edit.getText().toString());
		// The limit of 5 also cuts typed input: seven characters keep only the first five.
		edit.setText("一二三四五六七");
		assertEquals("一二三四五", edit.getText().toString());
		// a preset name longer than the limit is cut to it, the cursor at its end
		group = new CustomDialog.Builder(host).usedByGroup(true, "一二三四五六七");
		group.setTitlelimit(5);
		group.create();
		assertEquals("一二三四五", group.editText.getText().toString());
	}

	@Test
	public void progressDialogBackGoesToListenerElseToActivity() {
		ProgressDialogWithBackEvent d = new ProgressDialogWithBackEvent(host);
		// Hidden before show; the progress view is still GONE once shown.
		d.hideProgressBar();
		d.show();
		d.setInfo("处理中");
		assertEquals("处理中", text(d.getWindow().getDecorView(), R.id.fhsprite_photoselector_dlg_downlaod_info));
		assertEquals(View.GONE, d.findViewById(R.id.fhsprite_photoselector_dlg_downlaod_progress).getVisibility());
		d.setOnBackPressedListener(() -> clicks.add("back"));
		// With a listener, back goes only to it and the host keeps running; with the listener
		// cleared, back finishes the host.
		d.onBackPressed();
		assertEquals(Arrays.asList("back"), clicks);
		assertFalse(host.isFinishing());
		d.setOnBackPressedListener(null);
		d.onBackPressed();
		assertTrue(host.isFinishing());
		// the theme constructor forwards back to its Activity too
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		new ProgressDialogWithBackEvent(other, R.style.fhsprite_photoselector_progress_dialog).onBackPressed();
		assertTrue(other.isFinishing());
	}

	@Test
	public void loadingDialogShowsItsMessages() {
		LoadingDialog d = new LoadingDialog(host, com.welmerex.sprite.client.R.layout.view_tips_loading);
		d.show();
		// The two messages fill the two tips text views in order.
		d.setLoadingMsg("3", "10");
		View w = d.getWindow().getDecorView();
		assertEquals("3", text(w, com.welmerex.sprite.client.R.id.tips_loading_msg1));
		assertEquals("10", text(w, com.welmerex.sprite.client.R.id.tips_loading_msg2));
	}

	@Test
	public void dateUtilFormatsDescribesAndConvertsPlayerTimes() {
		// The default zone is JVM-wide, so the old one is saved here and restored in finally.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00")); // player times hold in any zone
		try {
			Calendar c = Calendar.getInstance();
			// Set down to seconds; the milliseconds left from now show in none of these formats.
			c.set(2020, Calendar.MARCH, 5, 9, 7, 0);
			assertEquals("2020年03月05日 09:07", DateUtil.formatDate(c.getTime(), DateUtil.YYYYMMDD_HHMM));
			// A date from an earlier year is described with its year in full.
			assertEquals("2020-03-05", DateUtil.generateTimeDescription(c.getTime()));
			assertEquals("2020-03-05 09:07:00", DateUtil.getTimebyLong(c.getTimeInMillis()));
			// The String form parses "yyyy-MM-dd HH:mm:ss" and returns the longer display form;
			// text that does not parse gives "".
			assertEquals("2020年03月05日 09:07", DateUtil.generateTimeDescription("2020-03-05 09:07:00"));
			assertEquals("", DateUtil.generateTimeDescription("不是时间"));
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DATE, -1);
			yesterday.set(Calendar.HOUR_OF_DAY, 12);
			// Any time yesterday, here noon, gets the fixed yesterday label.
			assertEquals("昨天", DateUtil.generateTimeDescription(yesterday.getTime()));
			Calendar lastMonth = Calendar.getInstance(); // same day of month, a month earlier
			lastMonth.add(Calendar.MONTH, -1);
			// The year is dropped when the month-earlier date falls in the same year as yesterday;
			// in January it falls in the previous year and keeps it.
			String want = lastMonth.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
			assertEquals(new SimpleDateFormat(want).format(lastMonth.getTime()), DateUtil.generateTimeDescription(lastMonth.getTime()));

			// timeFormat takes seconds as a String or a number: 125 s is 2 min 5 s, giving
			// "02:05", and 3725 s is 1 h 2 min 5 s, giving "01:02:05".
			assertEquals("02:05", DateUtil.timeFormat("125"));
			assertEquals("01:02:05", DateUtil.timeFormat(3725));
			// convert2long inverts that only for two-digit fields; "2:05" gives 0.
			assertEquals(125, DateUtil.convert2long("02:05"));
			assertEquals(3725, DateUtil.convert2long("01:02:05"));
			assertEquals(0, DateUtil.convert2long("2:05"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
