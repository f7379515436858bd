/*
 * Drives FHUIComponent's script-facing UI calls through the home page's script engine with
 * callNative, then plays the user's part on the dialogs, popups and activities that appear under
 * Robolectric. After every call or click the main looper is idled, so work the component posts
 * there has run before anything is checked. Answers are read back from the list of calls the V8
 * context records, newest last. A test that expects no answer compares the list's size before and
 * after. Image preview settings are read through the FHUIComponent class rather than an instance,
 * and each showImages call overwrites them.
 */
package com.welmerex.sprite.sdk.component.singleton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.sprite.client.SpriteLaunch;
import com.welmerex.sprite.sdk.R;
import com.welmerex.sprite.sdk.component.activity.file.SelectFileActivity;
import com.welmerex.sprite.sdk.engine.FHApplicationInfoManager;
import com.welmerex.sprite.sdk.engine.FHPageActivity;
import com.welmerex.sprite.sdk.engine.FHPageInstance;
import com.welmerex.sprite.v8.V8Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Script UI APIs called through the home page's script binding; answers read from its script context. */
@RunWith(RobolectricTestRunner.class)
public class FHUIComponentTest {

	/**
	 * Fully qualified class name handed to callNative as the component to dispatch to.
	 */
	private static final String UI = "com.welmerex.sprite.sdk.component.singleton.FHUIComponent";
	private FHPageInstance page;

	@Before
	public void openHomePage() throws Exception {
		// A new home page is built before every test, so no test works on a page an earlier one
		// changed.
		page = SpriteLaunch.homePage(new Intent(Intent.ACTION_MAIN));
	}

	/**
	 * Params go through unchanged: most calls pass JSON options first and the callback id last,
	 * though some pass only one of them. The idle after dispatch lets dialogs the component shows
	 * through the main looper exist before the test looks for them.
	 */
	private void call(String fn, String... params) {
		page.jsEngine.callNative(UI, fn, params);
		idle();
	}

	private static void idle() {
		// Robolectric's main looper is paused, so posted tasks only run when idled; this runs
		// everything queued so far.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View v) {
		// performClick runs the listener directly, and the idle then lets any dismissal or answer
		// it posted take effect.
		v.performClick();
		idle();
	}

	private List<V8Context.Call> calls() {
		// Grows with every call into script and is not cleared here, so size comparisons show
		// whether anything was answered.
		return page.jsEngine.v8Context.calls;
	}

	/** The last call into script as "kind name #id value". */
	private String answer() {
		// Throws if nothing has been recorded yet.
		return calls().get(calls().size() - 1).toString();
	}

	private static View byText(View v, String text) {
		// Buttons are TextViews too, so a dialog button is found by its label; the match is exact
		// on the whole text.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// Depth-first over children in index order; a view that is not a ViewGroup ends the loop
		// at once, the first match wins, and null means none.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static NumberPicker wheel(Dialog d, int id) {
		// Null if the dialog has no view with that id, and a ClassCastException if that view is
		// not a NumberPicker.
		return (NumberPicker) d.findViewById(id);
	}

	/** Turns a wheel as the user would: the value changes and its listener hears of it. */
	private static void turn(NumberPicker w, int value) {
		// The old value has to be read before setValue, since the listener is told both.
		int old = w.getValue();
		w.setValue(value);
		// NumberPicker.setValue does not notify the change listener, so the listener is read from
		// its private field and called by hand, as a user's scroll would trigger it.
		NumberPicker.OnValueChangeListener l = ReflectionHelpers.getField(w, "mOnValueChangeListener");
		// A wheel with no listener simply keeps the new value.
		if (l != null) {
			l.onValueChange(w, old, value);
		}
	}

	@Test
	public void alert() {
		// The trailing "3" is the callback id echoed in the answer.
		call("alert", "{\"title\":\"提示\",\"content\":\"已保存\",\"buttonText\":\"知道了\"}", "3");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(d).getTitle().toString());
		assertEquals("已保存", shadowOf(d).getMessage().toString());
		click(byText(d.getWindow().getDecorView(), "知道了"));
		assertFalse(d.isShowing());
		// The alert answers with kind id and a null value instead of a named answer like
		// confirm's.
		assertEquals("id 3 #3 null", answer());
	}

	@Test
	public void confirmAnswersPressedIndex() {
		call("confirm", "{\"title\":\"删除文件\",\"content\":\"确定删除?\",\"buttonTexts\":[\"取消\",\"删除\",\"稍后\"]}", "4");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		click(byText(d.getWindow().getDecorView(), "删除"));
		assertFalse(d.isShowing());
		// The answer is the zero-based position of the pressed label in buttonTexts: the middle
		// one of three gives 1.
		assertEquals("name Alert #4 1", answer());
	}

	@Test
	public void toastDuration() {
		// duration 1 maps to LENGTH_LONG and 2 to LENGTH_SHORT.
		call("toast", "{\"content\":\"长\",\"duration\":1}");
		assertEquals("长", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		call("toast", "{\"content\":\"短\",\"duration\":2}");
		assertEquals("短", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void selectDate() {
		// A leap day, so it must be taken as given and not rolled into March.
		call("selectDate", "{\"initDate\":\"2020-02-29\"}", "5");
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker p = d.getDatePicker();
		// DatePicker months are zero-based, so February reads as 1.
		assertEquals("2020-1-29", p.getYear() + "-" + p.getMonth() + "-" + p.getDayOfMonth());
		d.updateDate(2021, 0, 5);
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		// The month goes back to one-based and both fields are zero-padded: month index 0 and day
		// 5 come out as 01 and 05.
		assertEquals("name SelectDate #5 {\"status\":0,\"date\":\"2021-01-05 \"}", answer());

		// With no initDate and the negative button, the answer is status -1 with no date.
		call("selectDate", "{}", "5");
		click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("name SelectDate #5 {\"status\":-1}", answer());
	}

	@Test
	public void selectTime() {
		// Single-digit hour and minute parse without padding, and the dialog opens in 24-hour
		// mode.
		call("selectTime", "{\"initTime\":\"9:5\"}", "6");
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(9, shadowOf(d).getHourOfDay());
		assertEquals(5, shadowOf(d).getMinute());
		assertTrue(shadowOf(d).getIs24HourView());
		d.updateTime(13, 7);
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		// Minutes are zero-padded in the answer, so 7 becomes 07.
		assertEquals("name SelectTime #6 {\"status\":0,\"time\":\"13:07\"}", answer());

		call("selectTime", "{}", "6");
		click(((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("name SelectTime #6 {\"status\":-1}", answer());
	}

	// Callback id 0 is a callback like any other
	@Test
	public void actionSheet() {
		call("actionSheet", "{\"buttonTexts\":[\"拍照\",\"相册\"]}", "0");
		// The sheet is the latest PopupWindow; its content view holds one row per buttonTexts
		// entry, in order.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ViewGroup items = (ViewGroup) pop.getContentView();
		assertEquals(2, items.getChildCount());
		assertEquals("相册", ((TextView) items.getChildAt(1)).getText().toString());
		// Tapping a row dismisses the popup and answers its zero-based index, here 1.
		click(items.getChildAt(1));
		assertFalse(pop.isShowing());
		assertEquals("name ActionSheet #0 1", answer());
	}

	@Test
	public void showImagesOpensPreviewPage() {
		// A relative src is resolved against the page's current directory; an absolute one is
		// kept.
		call("showImages", "{\"config\":{\"index\":1,\"bgColor\":\"#222222\"},\"data\":[{\"src\":\"img/a.png\",\"title\":\"甲\"},{\"src\":\"/sdcard/b.png\"}]}");
		assertEquals(new File(page.mCurrentDirPath, "img/a.png").getAbsolutePath(), FHUIComponent.SourceDateList.get(0).src);
		assertEquals("甲", FHUIComponent.SourceDateList.get(0).title);
		assertEquals("/sdcard/b.png", FHUIComponent.SourceDateList.get(1).src);
		// The config index is stored one greater, so 1 becomes 2; download was not given and reads
		// "0".
		assertEquals(2, FHUIComponent.FHImgPreviewInfo.index);
		assertEquals("#222222", FHUIComponent.FHImgPreviewInfo.bgColor);
		assertEquals("0", FHUIComponent.FHImgPreviewInfo.download);

		// The preview opens as a new activity, and building it from the started intent makes it
		// the active page of the same app.
		Intent next = shadowOf(page.activity).getNextStartedActivity();
		FHPageActivity preview = Robolectric.buildActivity(FHPageActivity.class, next).setup().get();
		FHPageInstance top = FHApplicationInfoManager.getInstance().getApplicationInfoByAppId(preview, page.getAppID())
				.getFHPageManager().getActivePage();
		assertEquals(preview, top.activity);
		assertEquals("imgspreviewTest", top.openInfo.id);
		assertTrue(top.openInfo.content.contains("<imgspreview />"));
	}

	@Test
	public void selectFileBrowsesAndPicks() throws Exception {
		// Two files at the top and one, with an upper-case extension, in a subfolder.
		File root = new File(page.activity.getFilesDir(), "docs");
		new File(root, "sub").mkdirs();
		for (String f : new String[] { "a.txt", "b.jpg", "sub/c.TXT" }) {
			new File(root, f).createNewFile();
		}
		// The filter ignores case: c.TXT is listed below while b.jpg is hidden.
		call("selectFile", "{\"defaultPath\":\"" + root + "\",\"filter\":\"txt\"}", "7");
		Intent request = shadowOf(page.activity).getNextStartedActivityForResult().intent;
		SelectFileActivity sel = Robolectric.buildActivity(SelectFileActivity.class, request).setup().get();
		ListView list = (ListView) sel.findViewById(R.id.fh_file_list);
		// ".." comes first, then folders with a trailing slash, then matching files.
		assertEquals("[.., sub/, a.txt]", rows(list));
		// Position 1 opens sub, position 0 (..) goes back up, and position 2 picks a.txt,
		// finishing with RESULT_OK.
		list.performItemClick(null, 1, 0);
		assertEquals("[.., c.TXT]", rows(list));
		list.performItemClick(null, 0, 0);
		assertEquals("[.., sub/, a.txt]", rows(list));
		list.performItemClick(null, 2, 0);
		assertTrue(sel.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
		Intent result = shadowOf(sel).getResultIntent();
		assertEquals("a.txt", result.getStringExtra("fileName"));
		// The result goes to the page's activity as Android would deliver it; the answer's JSON
		// escapes slashes, which the replace undoes before the full path is compared.
		shadowOf(page.activity).receiveResult(request, Activity.RESULT_OK, result);
		assertEquals("name SelectFile #7 {\"code\":0,\"filePath\":\"" + root + "/a.txt\"}", answer().replace("\\/", "/"));

		// Without defaultPath the browser starts at the external storage root, passed in the
		// "filepath" extra.
		call("selectFile", "{}", "7");
		request = shadowOf(page.activity).getNextStartedActivityForResult().intent;
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), request.getStringExtra("filepath"));
		sel = Robolectric.buildActivity(SelectFileActivity.class, request).setup().get();
		// Back finishes with RESULT_CANCELED, which answers code -1.
		sel.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sel).getResultCode());
		shadowOf(page.activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals("name SelectFile #7 {\"code\":-1}", answer());
	}

	private static String rows(ListView list) {
		// Adapter items in order by their toString, e.g. "[.., sub/, a.txt]".
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i));
		}
		return rows.toString();
	}

	// Normal: independent columns starting at the named items
	@Test
	public void openPickerNormal() {
		// Each value entry names the item its column opens on: b and y are index 1 in theirs.
		call("openPicker", "{\"data\":[[\"a\",\"b\",\"c\"],[\"x\",\"y\"]],\"value\":[{\"name\":\"b\"},{\"name\":\"y\"}]}", "8");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(1, wheel(d, R.id.fh_wheel_1).getValue());
		assertEquals(1, wheel(d, R.id.fh_wheel_2).getValue());
		// Only as many wheels as data columns are shown; the unused third is GONE.
		assertEquals(View.GONE, wheel(d, R.id.fh_wheel_3).getVisibility());
		turn(wheel(d, R.id.fh_wheel_1), 2);
		// In normal mode wheels are independent: turning the first leaves the second at 1.
		assertEquals(1, wheel(d, R.id.fh_wheel_2).getValue());
		click(d.findViewById(R.id.fh_wheel_ok));
		assertFalse(d.isShowing());
		// OK answers the names at the wheels' positions: c from wheel 1 and y from wheel 2.
		assertEquals("name OpenPicker #8 [{\"name\":\"c\"},{\"name\":\"y\"}]", answer());

		int before = calls().size();
		call("openPicker", "{\"data\":[[\"a\"]]}", "8");
		d = ShadowDialog.getLatestDialog();
		// Cancel dismisses without answering, so the call count stays put.
		click(d.findViewById(R.id.fh_wheel_cancel));
		assertFalse(d.isShowing());
		assertEquals(before, calls().size());
	}

	// Union: each column follows the one before
	@Test
	public void openPickerUnion() {
		// Union data is a tree: each node's child list fills the next wheel, col sets how many
		// wheels there are, and value names the path to open on.
		call("openPicker", "{\"config\":{\"type\":\"union\",\"col\":3},\"data\":["
				+ "{\"name\":\"浙江\",\"child\":[{\"name\":\"杭州\",\"child\":[{\"name\":\"西湖\"},{\"name\":\"滨江\"}]},{\"name\":\"宁波\",\"child\":[{\"name\":\"鄞州\"}]}]},"
				+ "{\"name\":\"江苏\",\"child\":[{\"name\":\"南京\",\"child\":[{\"name\":\"玄武\"}]}]}],"
				+ "\"value\":[{\"name\":\"浙江\"},{\"name\":\"宁波\"},{\"name\":\"鄞州\"}]}", "9");
		Dialog d = ShadowDialog.getLatestDialog();
		NumberPicker w1 = wheel(d, R.id.fh_wheel_1), w2 = wheel(d, R.id.fh_wheel_2), w3 = wheel(d, R.id.fh_wheel_3);
		// The second name in value is the second child of the first node, so wheel 2 opens at 1
		// and wheel 3 lists that child's only child.
		assertEquals(1, w2.getValue());
		assertArrayEquals(new String[] { "鄞州" }, w3.getDisplayedValues());
		// Turning a wheel refills the wheels after it from the newly chosen node: wheel 2 back to
		// 0 brings its node's two children into wheel 3.
		turn(w2, 0);
		assertArrayEquals(new String[] { "西湖", "滨江" }, w3.getDisplayedValues());
		// Turning wheel 1 cascades two levels, each later wheel showing the first child's
		// children.
		turn(w1, 1);
		assertArrayEquals(new String[] { "南京" }, w2.getDisplayedValues());
		assertArrayEquals(new String[] { "玄武" }, w3.getDisplayedValues());
		click(d.findViewById(R.id.fh_wheel_ok));
		assertEquals("name OpenPicker #9 [{\"name\":\"江苏\"},{\"name\":\"南京\"},{\"name\":\"玄武\"}]", answer());
	}

	// parameter forms and defaults: callback id alone, bad initDate, picker without value or callback
	@Test
	public void defaultsAndParameterForms() {
		// Today in the same unpadded year-month-day form the picker values are joined into below.
		String today = new SimpleDateFormat("yyyy-M-d", Locale.CHINA).format(new Date());
		// A lone argument is taken as the callback id, and an initDate in slash form is ignored;
		// both open on today.
		for (String[] params : new String[][] { { "5" }, { "{\"initDate\":\"2020/1/5\"}", "5" } }) {
			call("selectDate", params);
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			DatePicker p = d.getDatePicker();
			assertEquals(today, p.getYear() + "-" + (p.getMonth() + 1) + "-" + p.getDayOfMonth());
			click(d.getButton(DialogInterface.BUTTON_NEGATIVE));
			assertEquals("name SelectDate #5 {\"status\":-1}", answer());
		}

		int before = calls().size();
		// No value and no callback id: both wheels start at 0, shown by their non-negative sum
		// being 0.
		call("openPicker", "{\"data\":[[\"a\",\"b\"],[\"x\",\"y\"]]}");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(0, wheel(d, R.id.fh_wheel_1).getValue() + wheel(d, R.id.fh_wheel_2).getValue());
		// Without a callback id, OK closes the dialog yet records no answer.
		click(d.findViewById(R.id.fh_wheel_ok));
		assertFalse(d.isShowing());
		assertEquals(before, calls().size());
	}

	// the one-based preview index is clamped into 1..count; no config leaves it at 1
	@Test
	public void showImagesIndexClamped() {
		String data = "\"data\":[{\"src\":\"a.png\"},{\"src\":\"b.png\"}]";
		String[] configs = { "\"config\":{\"index\":7},", "\"config\":{\"index\":-3},", "" };
		// Traced with two images: index 7 stored as 8 caps at 2, -3 stored as -2 rises to 1, and
		// the empty config gives 1.
		int[] expected = { 2, 1, 1 };
		for (int i = 0; i < configs.length; i++) {
			call("showImages", "{" + configs[i] + data + "}");
			assertEquals(expected[i], FHUIComponent.FHImgPreviewInfo.index);
		}
	}
}
