/*
 * Bridges script calls to native Android UI: alerts, confirms, toasts, date and time dialogs, an
 * action sheet, a full-screen image preview page, file, video and image pickers, and a wheel
 * picker. Most script-facing methods read a JSON options object and a numeric callback id from
 * params, register the id under a fixed name with setFunction, then show a dialog or start an
 * activity, and later report a JSON result through callBackName under that name. Activity-based
 * pickers register a request code with the app's page manager, which routes the result to
 * handleActivityResult. Instance fields such as saveImagePath, saveVideoPath, pwidth, isCrop,
 * cropWidth and fileUri hold the settings of the latest picker call and are read when its result
 * arrives, so a new call replaces the settings of one still pending. Static fields hold the
 * preview data and the latest request codes.
 */
package com.welmerex.sprite.sdk.component.singleton;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welmerex.sprite.sdk.R;
import com.welmerex.sprite.sdk.animation.FHPageAnimation;
import com.welmerex.sprite.sdk.annotation.JavaScriptMethod;
import com.welmerex.sprite.sdk.common.FHAlert;
import com.welmerex.sprite.sdk.common.FHCallBackListener;
import com.welmerex.sprite.sdk.common.IFHActivityResultListener;
import com.welmerex.sprite.sdk.component.activity.file.SelectFileActivity;
import com.welmerex.sprite.sdk.component.singleton.FHCustomGalleryComponent.FHGalleryAdapter;
import com.welmerex.sprite.sdk.component.singleton.pickerview.Config;
import com.welmerex.sprite.sdk.component.singleton.pickerview.WheelMainDialog;
import com.welmerex.sprite.sdk.component.ui.actionsheet.FHCommBottomPopWindow;
import com.welmerex.sprite.sdk.component.ui.imgspreview.FHImgInfo;
import com.welmerex.sprite.sdk.component.ui.imgspreview.FHImgPreviewInfo;
import com.welmerex.sprite.sdk.engine.FHApplicationInfo;
import com.welmerex.sprite.sdk.engine.FHApplicationInfoManager;
import com.welmerex.sprite.sdk.engine.FHPageManager;
import com.welmerex.sprite.sdk.javascript.FHJScriptInstance;
import com.welmerex.sprite.sdk.photoselect.MediaSelector;
import com.welmerex.sprite.sdk.photoselect.util.MediaItem;
import com.welmerex.sprite.sdk.photoselect.util.Utils;
import com.welmerex.sprite.sdk.unity.FHOpenInfo;
import com.welmerex.sprite.sdk.utils.FHDateTimeUtil;
import com.welmerex.sprite.sdk.utils.FHEnumUtil;
import com.welmerex.sprite.sdk.utils.FHFileUtil;
import com.welmerex.sprite.sdk.utils.FHImageUtil;
import com.welmerex.sprite.sdk.utils.FHJsonUtil;
import com.welmerex.sprite.sdk.utils.FHLog;
import com.welmerex.sprite.v8.ParamObject;
import com.welmerex.sprite.way.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FHUIComponent extends FHSingletonComponent implements
		IFHActivityResultListener {

	/**
	 * Shared by every instance. The date and time listeners ignore a second set that comes within
	 * 1000 ms of the last accepted one. selectDate and selectTime reset it to -1 so that the first
	 * set after a dialog opens is always accepted.
	 */
	public static long lastSelectTime = -1;

	/**
	 * Callback names used as keys: setFunction stores a script callback id under a name, and
	 * callBackName later looks it up by the same name, so each register/report pair must use the
	 * same constant. confirm also registers under the "Alert" name.
	 */
	private static final String ACTION_SHEET_CALL_BACK_FUN = "ActionSheet";

	private static final String SELECT_DATE_CALL_BACK_FUN = "SelectDate";

	private static final String SELECT_TIME_CALL_BACK_FUN = "SelectTime";

	private static final String SELECT_FILE_CALL_BACK_FUN = "SelectFile";

	private static final String SELECT_VIDEO_CALL_BACK_FUN = "SelectVideo";

	private static final String SELECT_IMAGE_CALL_BACK_FUN = "SelectImage";

	private static final String SELECT_IMAGES_CALL_BACK_FUN = "SelectImages";

	private static final String OPEN_PICKER_CALL_BACK_FUN = "OpenPicker";

	private static final String ALERT_CALL_BACK_FUN = "Alert";

	/**
	 * 选文件activityforresult
	 */
	public static int SELECT_FILE_ACTIVITY_REQUEST_CODE;

	/**
	 * 视频act
	 */
	public static int SELECT_VIDEO_ACTIVITY_REQUEST_CODE;

	/**
	 * 选图片act
	 */
	public static int SELECT_IMAGE_ACTIVITY_REQUEST_CODE;

	/**
	 * 选多图act
	 */
	public static int SELECT_IMAGES_ACTIVITY_REQUEST_CODE;

	/**
	 * 裁剪act
	 */
	public static int IMAGEUTIL_CROP_REQUEST_CODE;

	/**
	 * 底部弹出窗口
	 */
	private FHCommBottomPopWindow mPopWindow;

	/**
	 * 存放大图数据
	 */
	public static List<FHImgInfo> SourceDateList;

	/**
	 * 大图信息
	 */
	public static FHImgPreviewInfo FHImgPreviewInfo;

	/**
	 * Uri of the image file handed to the crop activity. It is set just before startPhotoZoom and
	 * read again in handleActivityResult when the crop result returns, so the save path and the
	 * reported path both come from it.
	 */
	private Uri fileUri;

	/**
	 * video path
	 */
	private String saveVideoPath;

	/**
	 * image path
	 */
	private String saveImagePath;

	/**
	 * 压缩比例
	 */
	private int pwidth;

	/**
	 * 是否截取
	 */
	private boolean isCrop;

	private String action;
	/**
	 * 截图宽度
	 */
	private int cropWidth;

	/**
	 * gallery select can max quantity
	 */
	private int nums;

	private Button btnGalleryPickMul;
	private Handler handler;
	private GridView gridGallery;
	private FHGalleryAdapter adapter;


	/**
	 * The script instance is kept by the base class. Every method here reaches the activity, the
	 * page, its app id and its directory through it.
	 */
	public FHUIComponent(FHJScriptInstance scriptInstance) {
		super(scriptInstance);
	}

	/**
	 * native api of alert
	 */
	@SuppressWarnings("static-access")
	@JavaScriptMethod(jsFunctionName = "alert")
	public void alert(String[] params) {

		// params[0] holds title, content and buttonText; params[1] is the script callback id.
		JSONObject jsonData = getParamJson(params, 0);
		int callBack = getParamInt(params, 1);

		String title = FHJsonUtil.getString(jsonData, "title");
		String content = FHJsonUtil.getString(jsonData, "content");
		String buttonText = FHJsonUtil.getString(jsonData, "buttonText");

		// A negative id means the script wants no notification. Otherwise the listener calls
		// callBackId with the captured id directly, so alert needs no named registration, unlike
		// confirm.
		if (callBack >= 0) {
			FHAlert.showAlert(scriptInstance.getActivity(), title, content,
					buttonText, new FHCallBackListener() {

						@Override
						public void callBack(Object object) {
							callBackId(callBack);
						}
					});
		} else {
			FHAlert.showAlert(scriptInstance.getActivity(), title, content,
					buttonText, null);
		}
	}

	/**
	 * native api of confirm
	 */
	@SuppressWarnings("static-access")
	@JavaScriptMethod(jsFunctionName = "confirm")
	public void confirm(String[] params) {

		// Set from the callback id below and used only to choose whether FHAlert gets a listener.
		boolean has_callback = false;

		final JSONObject jsonData = getParamJson(params, 0);
		final int callBack = getParamInt(params, 1);

		String title = FHJsonUtil.getString(jsonData, "title");
		String content = FHJsonUtil.getString(jsonData, "content");

		ArrayList<String> arrayList = new ArrayList<String>();
		// A missing or malformed buttonTexts array only prints the exception. Any strings already
		// read are kept, so the dialog may get an empty array instead of the call failing.
		try {
			JSONArray v8Array = jsonData.getJSONArray("buttonTexts");

			for (int i = 0; i < v8Array.length(); i++) {
				arrayList.add(v8Array.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (callBack >= 0) {
			has_callback = true;
			// Registered under the same name that callBackName uses below. A later confirm with
			// its own callback replaces this entry before the first dialog answers.
			setFunction(ALERT_CALL_BACK_FUN, callBack);
		} else {
			has_callback = false;
		}

		String[] buttonTexts = new String[arrayList.size()];
		arrayList.toArray(buttonTexts);

		if (has_callback) {
			FHAlert.showConfirm(scriptInstance.getActivity(), title, content,
					buttonTexts, new FHCallBackListener() {

						@Override
						public void callBack(Object arg0) {
							// Whatever object FHAlert hands back is wrapped and passed to the
							// script unchanged. Which button it stands for is decided inside
							// FHAlert.
							callBackName(ALERT_CALL_BACK_FUN, new ParamObject(
									arg0));
						}
					});
		} else {
			FHAlert.showConfirm(scriptInstance.getActivity(), title, content,
					buttonTexts, null);
		}
	}

	/**
	 * native api of toast
	 */
	@JavaScriptMethod(jsFunctionName = "toast")
	public void toast(String[] params) {

		JSONObject jsonData = getParamJson(params, 0);

		int duration = FHJsonUtil.getInt(jsonData, "duration");
		String content = FHJsonUtil.getString(jsonData, "content");

		// Only duration 1 gives the long toast. Any other value gives the short toast.
		if (duration == 1) {
			Toast.makeText(scriptInstance.getActivity(), content,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(scriptInstance.getActivity(), content,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * native api of selectDate
	 */
	@JavaScriptMethod(jsFunctionName = "selectDate")
	public void selectDate(String[] params) {

		JSONObject jsonData = null;
		// -1 means no callback. It is replaced only by the id read from params.
		int callBack = -1;
		// With more than one param the first is the options JSON and the second the callback id;
		// otherwise the first is the callback id and initDate falls back to today.
		if (params.length > 1) {
			jsonData = getParamJson(params, 0);
			callBack = getParamInt(params, 1);
		} else {
			callBack = getParamInt(params, 0);
		}

		// initDate is parsed with the yyyy-MM-dd pattern below. With a single parameter jsonData
		// is null here.
		String initDate = FHJsonUtil.getString(jsonData, "initDate");
		lastSelectTime = -1;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date dt = null;
		// An empty initDate or one that will not parse falls back to now. Either way dt is
		// formatted again at the next step, so parseDate always receives the canonical pattern.
		// For example, a one-digit month accepted by the lenient parser comes back with two
		// digits.
		if (initDate == null || initDate.length() <= 0) {
			dt = new Date(System.currentTimeMillis());
		} else {
			try {
				dt = df.parse(initDate);
			} catch (ParseException e) {
				dt = new Date(System.currentTimeMillis());
				e.printStackTrace();
			}
		}

		String select = "yyyy-MM-dd";
		FHDateTimeUtil.DateTimePanel panelYM = new FHDateTimeUtil.DateTimePanel();
		initDate = df.format(dt);
		// parseDate fills panelYM with year, month and day and returns a type code. Type 2
		// switches the dialog to year-and-month mode.
		int type = FHDateTimeUtil.parseDate(initDate, panelYM);
		boolean yearMonthOnly = false;
		if (type == 2) {
			// year and month
			yearMonthOnly = true;
		}
		// The callback is registered before the dialog opens, so the set and cancel listeners
		// always find it by name.
		if (callBack >= 0) {
			setFunction(SELECT_DATE_CALL_BACK_FUN, callBack);
		}

		// The dialog starts at panelYM.mMonth - 1 because DatePicker months are zero-based. The
		// listener adds 1 back when it builds the result string.
		FHDateTimeUtil.MyDateDialog dateDialog = new FHDateTimeUtil.MyDateDialog(
				scriptInstance.getActivity(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						long time = System.currentTimeMillis();
						// Debounce: with lastSelectTime 4500 and now 5000 the gap is 500 ms, so
						// the set is dropped. Any set after -1 passes.
						if (time - lastSelectTime > 1000) {
							lastSelectTime = time;
							String v = "";
							// A year of 0 or less reports an empty date. Otherwise monthOfYear 0
							// and dayOfMonth 5 produce year-pad(1)-pad(5), followed by a trailing
							// space that stays in the result.
							if (year > 0) {
								v = year
										+ "-"
										+ FHDateTimeUtil.pad(monthOfYear + 1)
										+ "-"
										+ FHDateTimeUtil.pad(dayOfMonth) + " ";
							}
							// Status 0 marks a chosen value and the cancel listener sends -1. The
							// script tells the two apart by this field, since the cancel result
							// has no date key.
							JSONObject v8Object = new JSONObject();
							try {
								v8Object.put("status", 0);
							} catch (JSONException e) {
							}
							try {
								v8Object.put("date", v);
							} catch (JSONException e) {
							}
							callBackName(SELECT_DATE_CALL_BACK_FUN,
									new ParamObject(v8Object));
						}
					}

				}, panelYM.mYear, panelYM.mMonth - 1, panelYM.mDay, select, yearMonthOnly);

		// Dismissing the dialog without choosing reports status -1 under the same callback name.
		// No date field is sent.
		dateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				JSONObject v8Object = new JSONObject();
				try {
					v8Object.put("status", -1);
				} catch (JSONException e) {
				}
				callBackName(SELECT_DATE_CALL_BACK_FUN, new ParamObject(
						v8Object));
			}
		});

		dateDialog.show();
	}
	
	/**
	 * native api of selectTime
	 */
	@JavaScriptMethod(jsFunctionName = "selectTime")
	public void selectTime(String[] params) {
		// With no parameters nothing is shown and no callback is registered.
		if (params.length > 0) {
			JSONObject jsonData = null;
			// With one parameter it is read as the callback id, and initTime then falls back to
			// the current time.
			int callBack = -1;
			if (params.length > 1) {
				jsonData = getParamJson(params, 0);
				callBack = getParamInt(params, 1);
			} else {
				callBack = getParamInt(params, 0);
			}

			String initTime = FHJsonUtil.getString(jsonData, "initTime");

			lastSelectTime = -1;
			DateFormat df = new SimpleDateFormat("HH:mm", Locale.CHINA);
			Date dt = null;
			if (initTime == null || initTime.length() <= 0) {
				dt = new Date(System.currentTimeMillis());
			} else {
				try {
					// Only the forms H:M, HH:M, H:MM and HH:MM get parsed. Any other text falls
					// back to the current time silently, without reaching the catch block.
					Pattern pattern = Pattern.compile("^\\d{1,2}:\\d{1,2}$");
					Matcher matcher = pattern.matcher(initTime);
					if (matcher.find()) {
						// The fixed zone keeps parse and format symmetric, so "09:05" reformats
						// to "09:05" whatever the device zone is; the current time stays local.
						df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
						dt = df.parse(initTime);
					} else {
						dt = new Date(System.currentTimeMillis());
					}
				} catch (ParseException e) {
					dt = new Date(System.currentTimeMillis());
					FHLog.e(e.getMessage());
				}
			}

			// Normalises the time for parseTime. For example "9:5" parses and is formatted back as
			// "09:05".
			initTime = df.format(dt);
			if (callBack >= 0) {
				setFunction(SELECT_TIME_CALL_BACK_FUN, callBack);
			}

			FHDateTimeUtil.DateTimePanel panel = new FHDateTimeUtil.DateTimePanel();
			// parseTime fills panel.mHour and panel.mMinutes from the normalised string. These
			// become the dialog's starting position.
			FHDateTimeUtil.parseTime(initTime, panel);

			// The set listener uses the same 1000 ms debounce as selectDate. It reports the time
			// as timePad(hour):timePad(minute) with status 0.
			FHDateTimeUtil.MyTimePickerDialog timeDialog = new FHDateTimeUtil.MyTimePickerDialog(
					scriptInstance.getActivity(), new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							long time = System.currentTimeMillis();
							if (time - lastSelectTime > 1000) {
								lastSelectTime = time;
								StringBuilder sb = new StringBuilder();
								sb.append(FHDateTimeUtil.timePad(hourOfDay))
										.append(":")
										.append(FHDateTimeUtil.timePad(minute));
								JSONObject v8Object = new JSONObject();
								try {
									v8Object.put("status", 0);
								} catch (JSONException e) {
								}
								try {
									v8Object.put("time", sb.toString());
								} catch (JSONException e) {
								}
								callBackName(SELECT_TIME_CALL_BACK_FUN,
										new ParamObject(v8Object));
							}
						}
					}, panel.mHour, panel.mMinutes, true);

			// Cancelling reports status -1 with no time field, matching selectDate.
			timeDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							JSONObject v8Object = new JSONObject();
							try {
								v8Object.put("status", -1);
							} catch (JSONException e) {
							}
							callBackName(SELECT_TIME_CALL_BACK_FUN,
									new ParamObject(v8Object));
						}
					});
			timeDialog.show();
		}
	}

	/**
	 * native api of actionSheet
	 */
	@JavaScriptMethod(jsFunctionName = "actionSheet")
	public void actionSheet(String[] params) {
		// With no parameters no sheet is shown.
		if (params.length > 0) {
			JSONObject jsonData = null;
			int callFunction = -1;

			// With a single parameter neither the options nor the callback id is read, so jsonData
			// stays null and callFunction stays -1.
			if (params.length > 1) {
				jsonData = getParamJson(params, 0);
				callFunction = getParamInt(params, 1);
			}

			JSONArray jsonArray = FHJsonUtil.getJSONArray(jsonData,
					"buttonTexts");

			if (callFunction >= 0) {
				setFunction(ACTION_SHEET_CALL_BACK_FUN, callFunction);
			}

			// A new pop window is built on every call and stored in the field. The listener reads
			// the field when an item is clicked, so it dismisses whichever window is current.
			mPopWindow = new FHCommBottomPopWindow(scriptInstance.getActivity());
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					// Each button text is cast to String. A JSONException on an element is ignored
					// and the item is skipped, which shifts the indexes of the items after it.
					list.add((String) jsonArray.get(i));
				} catch (JSONException e) {
				}
			}

			mPopWindow.initPopItem(list);

			FHCommBottomPopWindow.PopWindowListener mPopListener = new FHCommBottomPopWindow.PopWindowListener() {

				@Override
				public void onPopSelected(int which) {
					mPopWindow.dismiss();

					// The zero-based index of the chosen item is the whole result sent to the
					// script.
					callBackName(ACTION_SHEET_CALL_BACK_FUN, new ParamObject(
							Integer.valueOf(which)));
				}
			};

			mPopWindow.setPopListener(mPopListener);
			// The sheet is anchored to the fhbase view. When the layout lacks it, the
			// fh_resizebase view is used instead.
			View view = scriptInstance.getActivity().findViewById(R.id.fhbase);
			if (view == null) {
				view = scriptInstance.getActivity().findViewById(
						R.id.fh_resizebase);
			}

			mPopWindow.show(view);
		}
	}

	/**
	 * 显示大图
	 * 
	 * @param params
	 */
	@JavaScriptMethod(jsFunctionName = "showImages")
	public void showImages(String[] params) {

		// params[0] holds a config object and a data array of image entries with src, title and
		// content.
		JSONObject jsonData = getParamJson(params, 0);

		JSONObject config = FHJsonUtil.getJSONObject(jsonData, "config");

		JSONArray data = FHJsonUtil.getJSONArray(jsonData, "data");

		// Stored statically so that the preview page opened below can read the settings and
		// SourceDateList. A later call replaces both for any preview already open.
		FHImgPreviewInfo = new FHImgPreviewInfo();

		if (config != null) {
			FHImgPreviewInfo.bgColor = FHJsonUtil.getString(config, "bgColor",
					"#000000");
			FHImgPreviewInfo.charset = FHJsonUtil.getString(config, "charset",
					"1");
			FHImgPreviewInfo.cache = FHJsonUtil.getString(config, "cache", "1");
			// The script's index is zero-based and is stored one-based. For example, index 2
			// becomes 3.
			FHImgPreviewInfo.index = FHJsonUtil.getInt(config, "index", 0) + 1;
			FHImgPreviewInfo.pageText = FHJsonUtil.getString(config,
					"pageText", "Undefined");
			FHImgPreviewInfo.pageHref = FHJsonUtil.getString(config, "pageHref",
					"http://www.exmobi.cn/");
			FHImgPreviewInfo.download = FHJsonUtil.getString(config, "download",
					"0");
			FHImgPreviewInfo.statusbarBgColor = FHJsonUtil.getString(config,
					"statusbarBgColor", "Undefined");
		}

		SourceDateList = new ArrayList<FHImgInfo>();

		for (int index = 0; index < data.length(); index++) {

			JSONObject obj = FHJsonUtil.getJSONObject(data, index);

			FHImgInfo imgInfo = new FHImgInfo();
			
			imgInfo.src = FHJsonUtil.getString(obj, "src", "");
			// Resolves src against the page's current directory and app, so relative paths point
			// into the app's files.
			imgInfo.src = FHFileUtil.getFilePathByBaseDir(imgInfo.src,
					scriptInstance.pageInstance.mCurrentDirPath,
					scriptInstance.pageInstance.getAppID(),
					scriptInstance.getActivity());
			imgInfo.title = FHJsonUtil.getString(obj, "title", "");
			imgInfo.content = FHJsonUtil.getString(obj, "content", "");

			SourceDateList.add(imgInfo);
		}

		// Clamps the start page into 1..size. With 5 images a stored 9 becomes 5. With no images
		// only the lower bound applies and the index becomes 1.
		if (SourceDateList.size() > 0
				&& FHImgPreviewInfo.index > SourceDateList.size()) {
			FHImgPreviewInfo.index = SourceDateList.size();
		}

		if (FHImgPreviewInfo.index < 1) {
			FHImgPreviewInfo.index = 1;
		}

		// The preview opens as a new page with an empty url. Its inline content is the markup from
		// setImgsPrviewUixml, with push animations for open and close.
		FHOpenInfo info = new FHOpenInfo();
		info.url = "";
		info.content = setImgsPrviewUixml("", "");
		info.id = "imgspreviewTest";
		info.target = FHEnumUtil.convertToTarget("_blank");
		info.openAnimation = FHPageAnimation.convertToPageAnimation("push_r2l");
		info.closeAnimation = FHPageAnimation
				.convertToPageAnimation("push_l2r");
		info.mAppid = scriptInstance.pageInstance.getAppID();

		// Looks up the page manager of the calling page's app so the preview opens inside the same
		// app.
		FHPageManager pageManager = FHApplicationInfoManager.getInstance()
				.getApplicationInfoByAppId(scriptInstance.getActivity(),
						scriptInstance.pageInstance.getAppID())
				.getFHPageManager();

		pageManager.openPage(info);
	}

	/**
	 * Returns fixed markup whatever its arguments are: a page whose single imgspreview element
	 * fills the screen.
	 */
	public static String setImgsPrviewUixml(String data, String charset) {
		StringBuffer sb = new StringBuffer();

		sb.append("<page>\n");
		sb.append("    <style>\n");
		sb.append("    imgspreview {\n");
		sb.append("        width: fill_screen;\n");
		sb.append("        height: fill_screen\n");
		sb.append("    }\n");
		sb.append("    </style>\n");
		sb.append("    <ui>\n");
		sb.append("        <imgspreview />\n");
		sb.append("    </ui>\n");
		sb.append("</page>\n");
		return sb.toString();
	}

	/**
	 * native api of selectFile
	 */
	@JavaScriptMethod(jsFunctionName = "selectFile")
	public void selectFile(String[] params) {
		// With no parameters no picker starts.
		if (params.length > 0) {
			JSONObject jsonData = getParamJson(params, 0);
			int callBack = getParamInt(params, 1);

			// Without defaultPath the browser starts at the external storage root. Otherwise the
			// path is resolved relative to the app.
			String selectFilepath = FHJsonUtil.getString(jsonData, "defaultPath");
			if (TextUtils.isEmpty(selectFilepath)) {
				selectFilepath = FHFileUtil.getExternalStorageRootPath(); 
			} else {
				selectFilepath = FHFileUtil.getFilePath(selectFilepath,
						scriptInstance.pageInstance.getAppID(),
						scriptInstance.getActivity());
			}

			FHPageManager pageManager = FHApplicationInfoManager.getInstance()
					.getApplicationInfoByAppId(scriptInstance.getActivity(),
							scriptInstance.pageInstance.getAppID())
					.getFHPageManager();

			String filter = FHJsonUtil.getString(jsonData, "filter");

			// A new request code is registered for this component on every call, and the page
			// manager sends the result to handleActivityResult. The static field keeps only the
			// latest code for comparison there.
			SELECT_FILE_ACTIVITY_REQUEST_CODE = pageManager
					.registerActivityForResultResquestCodeOutside(this, 0);
			Intent intent = new Intent(scriptInstance.getActivity(),
					SelectFileActivity.class);
			// The start directory and the filter text go to SelectFileActivity as the "filepath"
			// and "filter" extras.
			intent.putExtra("filepath", selectFilepath);
			intent.putExtra("filter", filter);

			scriptInstance.getActivity().startActivityForResult(intent,
					SELECT_FILE_ACTIVITY_REQUEST_CODE);

			// Registering after the activity starts still comes before the result, which arrives
			// later through handleActivityResult and setSelectFileCallBack.
			if (callBack >= 0) {
				setFunction(SELECT_FILE_CALL_BACK_FUN, callBack);
			}
		}
	}

	/**
	 * native api of selectVideo
	 */
	@JavaScriptMethod(jsFunctionName = "selectVideo")
	public void selectVideo(String[] params) {

		if (params.length > 0) {
			JSONObject jsonData = null;
			int callBack = -1;
			if (params.length > 1) {
				jsonData = getParamJson(params, 0);
				callBack = getParamInt(params, 1);
			} else {
				callBack = getParamInt(params, 0);
			}
			// Stored in the field and read in handleActivityResult, where the copy target and the
			// thumbnails directory are built under it.
			String savePath = FHJsonUtil.getString(jsonData, "savePath");
			savePath = FHFileUtil.getFilePath(savePath,
					scriptInstance.pageInstance.getAppID(),
					scriptInstance.getActivity());
			setSaveVideoPath(savePath);

			FHPageManager pageManager = FHApplicationInfoManager.getInstance()
					.getApplicationInfoByAppId(scriptInstance.getActivity(),
							scriptInstance.pageInstance.getAppID())
					.getFHPageManager();

			// Same request-code routing as selectFile.
			SELECT_VIDEO_ACTIVITY_REQUEST_CODE = pageManager
					.registerActivityForResultResquestCodeOutside(this, 0);
			// Opens the system picker over the external video collection. It returns a content or
			// file Uri in the result data.
			Intent intent = new Intent(Intent.ACTION_PICK,

			MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			scriptInstance.getActivity().startActivityForResult(intent,
					SELECT_VIDEO_ACTIVITY_REQUEST_CODE);

			if (callBack >= 0) {
				setFunction(SELECT_VIDEO_CALL_BACK_FUN, callBack);
			}
		}
	}

	/**
	 * native api of selectImage
	 */
	@JavaScriptMethod(jsFunctionName = "selectImage")
	public void selectImage(String[] params) {
		if (params.length > 0) {
			JSONObject jsonData = null;
			int callBack = -1;
			if (params.length > 1) {
				jsonData = getParamJson(params, 0);
				callBack = getParamInt(params, 1);
			} else {
				callBack = getParamInt(params, 0);
			}
			// If resolving the path throws, the exception is printed and saveImagePath keeps its
			// value from an earlier call.
			try {
				String savePath = FHJsonUtil.getString(jsonData, "savePath");
				savePath = FHFileUtil.getFilePath(savePath,
						scriptInstance.pageInstance.getAppID(),
						scriptInstance.getActivity());
				setSaveImagePath(savePath);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 压缩比例
			pwidth = 0;

			// pwidth 0 copies the chosen image unchanged. A positive value rescales it to that
			// width through saveBitmapByWidth. Negative values are clamped to 0.
			try {
				pwidth = FHJsonUtil.getInt(jsonData, "pwidth");
				
				
				if (pwidth < 0) {
					pwidth = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Both values are reset first so that a field missing from this call's options does
			// not keep a value from an earlier call.
			isCrop = false;
			cropWidth = 0;

			try {
				isCrop = FHJsonUtil.getBoolean(jsonData, "isCrop");

				cropWidth = FHJsonUtil.getInt(jsonData, "cropWidth");

				// A negative cropWidth becomes 0, and startPhotoZoom then falls back to its 300
				// default.
				if (isCrop && cropWidth < 0) {
					cropWidth = 0;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Label for the selector's confirm button, taken from the app resources.
			final String okStr = scriptInstance.pageInstance.activity
					.getResources().getString(R.string.fh_btn_ok);

			FHApplicationInfo applicationInfo = FHApplicationInfoManager
					.getInstance().getApplicationInfoByAppId(
							scriptInstance.pageInstance.activity,
							scriptInstance.pageInstance.getAppID());
			// Rotated copies are written under this app root in a temp folder, so the source image
			// is never changed in place.
			final String root = applicationInfo.getRootPath();
			// Selection is limited to one still image, with video and GIF excluded. The compress
			// size of 250 is interpreted by MediaSelector.
			MediaSelector.create(scriptInstance.getActivity())
					.setCompressSize(250).allowVideo(false).allowGIF(false)
					.setMaxSize(1).setSendingString(okStr)
					.setCallBack(new MediaSelector.MediaSelectCallback() {

						@Override
						public void onFinish(final boolean isVideo,
								final List<MediaItem> items) {
							// The copying, scaling and cropping run on a new thread so the
							// selector's callback returns at once. Results go back to the UI
							// thread through setSelectImageCallBack.
							new Thread() {
								public void run() {
									// Gives this worker thread a Looper for any code run here that
									// needs one. The quit-then-loop pair at the end drains it and
									// lets the thread finish.
									Looper.prepare();
									for (MediaItem item : items) {
										String picPath = item.mediaPath;

										// A non-empty thumbnailPath is used instead of the
										// original. When the original needs rotation, it is copied
										// into root/temp/ under its own file name, and that copy
										// is rotated and becomes the source.
										if (StringUtil
												.isNotEmpty(item.thumbnailPath)) {
											picPath = item.thumbnailPath;
											if (Utils
													.isRotaing(item.mediaPath)) {
												String newPathDirectory = root
														+ "/temp/";
												File file = new File(
														newPathDirectory);

												if (!file.exists()) {
													file.mkdirs();
												}

												item.thumbnailPath = newPathDirectory
														+ new File(
																item.mediaPath)
																.getName();
												Utils.copyFile(item.mediaPath,
														item.thumbnailPath);
												Utils.rotaingDegreeImage(item.thumbnailPath);
											}
											picPath = item.thumbnailPath;
										}

										// The target keeps the source's last path segment. For
										// example, /a/b/c.jpg with save directory /x gives
										// /x/c.jpg.
										int start = picPath.lastIndexOf("/");
										String saveDirPath = getSaveImagePath();
										String saveImagePath = saveDirPath
												+ "/"
												+ picPath
														.substring(start + 1);

										// pwidth and saveImagePath are read from the fields when
										// this thread runs, so a newer selectImage call made in
										// the meantime changes them.
										if (pwidth == 0) {
											FHFileUtil
													.copyFile(
															picPath,
															saveImagePath,
															scriptInstance.pageInstance
																	.getAppID(),
															scriptInstance
																	.getActivity());
										} else {
											FHImageUtil
													.saveBitmapByWidth(
															picPath,
															pwidth,
															saveImagePath,
															100,
															scriptInstance.pageInstance
																	.getAppID(),
															scriptInstance
																	.getActivity());
										}

										// For cropping, the target's parent directory is ensured
										// and the crop activity is launched on that file. The
										// script result then comes from the crop branch of
										// handleActivityResult rather than from here.
										if (isCrop) {
											File tempFile = getOutputMediaFile(saveImagePath);
											fileUri = Uri.fromFile(tempFile);
											startPhotoZoom(fileUri, cropWidth);
										} else {
											setSelectImageCallBack(saveImagePath);
										}
									}
									// Quit first, so loop() only runs what the work posted here
									// and the thread then ends.
									Looper.myLooper().quitSafely();
									Looper.loop();
								}
							}.start();
						}

						@Override
						public void onCompressStart() {
						}

						// Closing the selector without choosing reports code -1.
						@Override
						public void onCancel() {
							setSelectImageCallBack(null);
						}
					}).show();

			// The callback is registered right after show. The selector's callbacks fire later, so
			// the name is in place before any result.
			if (callBack >= 0) {
				setFunction(SELECT_IMAGE_CALL_BACK_FUN, callBack);
			}

		}

	}

	/**
	 * native api of selectImages
	 */
	@JavaScriptMethod(jsFunctionName = "selectImages")
	public void selectImages(String[] params) {
		if (params.length > 0) {
			JSONObject jsonData = null;
			int callBack = -1;
			if (params.length > 1) {
				jsonData = getParamJson(params, 0);
				callBack = getParamInt(params, 1);
			} else {
				callBack = getParamInt(params, 0);
			}
			// savePath 存放位置
			try {
				String savePath = FHJsonUtil.getString(jsonData, "savePath");
				savePath = FHFileUtil.getFilePath(savePath,
						scriptInstance.pageInstance.getAppID(),
						scriptInstance.getActivity());
				setSaveImagePath(savePath);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 压缩比例
			pwidth = 0;

			try {
				pwidth = FHJsonUtil.getInt(jsonData, "pwidth");

				if (pwidth < 0) {
					pwidth = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// nums caps how many images can be chosen. A negative value becomes 5; any other
				// value is used as given.
				nums = FHJsonUtil.getInt(jsonData, "nums");
				if (nums < 0) {
					nums = 5;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			FHApplicationInfo applicationInfo = FHApplicationInfoManager
					.getInstance().getApplicationInfoByAppId(
							scriptInstance.pageInstance.activity,
							scriptInstance.pageInstance.getAppID());
			final String root = applicationInfo.getRootPath();

			final String okStr = scriptInstance.pageInstance.activity
					.getResources().getString(R.string.fh_btn_ok);
			// Same selector setup as selectImage, except the maximum count comes from nums.
			MediaSelector.create(scriptInstance.getActivity())
					.setCompressSize(250).allowVideo(false).allowGIF(false)
					.setMaxSize(nums).setSendingString(okStr)
					.setCallBack(new MediaSelector.MediaSelectCallback() {

						@Override
						public void onFinish(final boolean isVideo,
								final List<MediaItem> items) {

							new Thread() {
								public void run() {
									Looper.prepare();

									// Each chosen item goes through the same thumbnail and
									// rotation handling as selectImage. Its saved path goes into
									// selectImages[i], so the result order matches the selection
									// order.
									if (items != null && items.size() > 0) {
										String[] selectImages = new String[items
												.size()];
										for (int i = 0; i < items.size(); i++) {
											MediaItem item = items.get(i);
											String picPath = item.mediaPath;

											if (StringUtil
													.isNotEmpty(item.thumbnailPath)) {
												picPath = item.thumbnailPath;

												if (Utils
														.isRotaing(item.mediaPath)) {
													String newPathDirectory = root
															+ "/temp/";
													File file = new File(
															newPathDirectory);

													if (!file.exists()) {
														file.mkdirs();
													}

													item.thumbnailPath = newPathDirectory
															+ new File(
																	item.mediaPath)
																	.getName();
													Utils.copyFile(
															item.mediaPath,
															item.thumbnailPath);
													Utils.rotaingDegreeImage(item.thumbnailPath);
												}

												picPath = item.thumbnailPath;
											}

											if (pwidth == 0) {
												int start = picPath
														.lastIndexOf("/");
												String saveDirPath = getSaveImagePath();
												String saveImagePath = saveDirPath
														+ "/"
														+ picPath
																.substring(start + 1);

												FHFileUtil
														.copyFile(
																picPath,
																saveImagePath,
																scriptInstance.pageInstance
																		.getAppID(),
																scriptInstance
																		.getActivity());

												selectImages[i] = saveImagePath;
											} else {

												int start = picPath
														.lastIndexOf("/");
												String saveDirPath = getSaveImagePath();
												String saveImagePath = saveDirPath
														+ "/"
														+ picPath
																.substring(start + 1);

												FHImageUtil
														.saveBitmapByWidth(
																picPath,
																pwidth,
																saveImagePath,
																100,
																scriptInstance.pageInstance
																		.getAppID(),
																scriptInstance
																		.getActivity());

												selectImages[i] = saveImagePath;
											}
										}
										setSelectImagesCallBack(selectImages);
									} else {
										// An empty or null item list reports code -1 with an empty
										// imagePaths array.
										setSelectImagesCallBack(null);
									}
									// Quit first, so loop() only runs what the work posted here
									// and the thread then ends.
									Looper.myLooper().quitSafely();
									Looper.loop();
								}
							}.start();
						}

						@Override
						public void onCompressStart() {
						}

						@Override
						public void onCancel() {
							setSelectImagesCallBack(null);
						}
					}).show();

			if (callBack >= 0) {
				setFunction(SELECT_IMAGES_CALL_BACK_FUN, callBack);
			}
		}

	}

	/**
	 * selectFile回调
	 */
	public void setSelectFileCallBack(String filePath) {
		// Code -1 marks a cancelled selection. Since org.json's put with a null value removes the
		// key, the filePath field is then absent.
		JSONObject v8Object = new JSONObject();
		try {
			if (filePath == null) {
				v8Object.put("code", -1);
			} else {
				v8Object.put("code", 0);
			}
		} catch (JSONException e) {
		}
		try {
			v8Object.put("filePath", filePath);
		} catch (JSONException e) {
		}
		callBackName(SELECT_FILE_CALL_BACK_FUN, new ParamObject(v8Object));
	}

	/**
	 * selectVideo回调
	 */
	public void setSelectVideoCallBack(String videoPath, String thumbnailPath) {
		// On cancel both paths are sent as the literal text "null" with code -1. They are not
		// omitted.
		JSONObject v8Object = new JSONObject();
		try {
			if (videoPath == null) {
				v8Object.put("code", -1);
				v8Object.put("videoPath", "null");
				v8Object.put("thumbnailPath", "null");
			} else {
				v8Object.put("code", 0);
				v8Object.put("videoPath", videoPath);
				v8Object.put("thumbnailPath", thumbnailPath);
			}
		} catch (JSONException e) {
		}
		callBackName(SELECT_VIDEO_CALL_BACK_FUN, new ParamObject(v8Object));
	}

	/**
	 * selectImage回调
	 */
	public void setSelectImageCallBack(final String imagePath) {
		// Posted to the UI thread because it is called from the selector's worker thread as well
		// as from activity results.
		scriptInstance.pageInstance.activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				JSONObject v8Object = new JSONObject();
				try {
					if (imagePath == null) {
						v8Object.put("code", -1);
					} else {
						v8Object.put("code", 0);
					}
				} catch (JSONException e) {
				}
				try {
					v8Object.put("imagePath", imagePath);
				} catch (JSONException e) {
				}
				callBackName(SELECT_IMAGE_CALL_BACK_FUN, new ParamObject(
						v8Object));
			}
		});
	}

	/**
	 * selectImages回调
	 */
	public void setSelectImagesCallBack(final String[] imagePaths) {
		// Also posted to the UI thread. A null array reports code -1 with an empty imagePaths
		// array, and otherwise the paths are sent in order with code 0.
		scriptInstance.pageInstance.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				if (imagePaths == null) {
					FHJsonUtil.putInt(jsonObject, "code", -1);
					FHJsonUtil.putObject(jsonObject, "imagePaths",
							new JSONArray());
				} else {
					try {
						JSONArray jsonArray = new JSONArray(imagePaths);

						FHJsonUtil.putInt(jsonObject, "code", 0);
						FHJsonUtil
								.putObject(jsonObject, "imagePaths", jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				callBackName(SELECT_IMAGES_CALL_BACK_FUN, new ParamObject(
						jsonObject));
			}
		});
	}

	/**
	 * Receives results for every request code this component registered. Each block compares
	 * against the latest code stored in its static field and then reports through the matching
	 * callback.
	 */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择文件回调(带请求码) 得到文件路径
		if (requestCode == SELECT_FILE_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			// Only the "path" extra is used as the result. The fileName value is read and
			// discarded.
			Bundle conData = data.getExtras();
			conData.getString("fileName");
			String filePath = conData.getString("path"); 
			setSelectFileCallBack(filePath);
		} else if (requestCode == SELECT_FILE_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_CANCELED) {
			setSelectFileCallBack(null);
		}

		// 选择视频回调(带请求码)
		if (requestCode == SELECT_VIDEO_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			Uri selectedVideo = data.getData();
			// 得到视频路径
			String videoPath = selectedVideo.getPath();

			// A file: Uri already carries a usable path. Any other Uri is resolved to a file path
			// by querying its DATA column.
			if (selectedVideo.toString().startsWith("file:")) {
				int start = videoPath.lastIndexOf("/");
				String saveDirPath = getSaveVideoPath();
				String fileName = videoPath.substring(start + 1);
				String saveVideoPath = saveDirPath + "/" + fileName;

				FHFileUtil.copyFile(videoPath, saveVideoPath,
						scriptInstance.pageInstance.getAppID(),
						scriptInstance.getActivity());
				// 获取缩略图 imgs路径
				int dotIndex = fileName.indexOf(".");
				// The thumbnail target is saveDir/thumbnails/ followed by the file name up to its
				// first dot, plus .png. For example, clip.v1.mp4 gives thumbnails/clip.png.
				String desPath = queryVideoThumbnailByPath(
						scriptInstance.pageInstance.activity, saveDirPath
								+ "/thumbnails/" + fileName.substring(0, dotIndex)
								+ ".png", saveVideoPath, videoPath);

				// Reports the source path that was picked, not the copy under the save directory,
				// together with the thumbnail path.
				setSelectVideoCallBack(videoPath, desPath);
			} else {
				int start = videoPath.lastIndexOf("/");
				String saveDirPath = getSaveVideoPath();
				String originalPath = getRealPathFromUri(
						scriptInstance.pageInstance.activity, selectedVideo);
				// 使用的名称
				String fileName = videoPath.substring(start + 1);

				// Content Uris often end in a bare id with no extension. In that case the name
				// comes from the resolved path, so .../media/42 resolving to /sd/v/clip.mp4 is
				// saved as clip.mp4.
				if (!fileName.contains(".") && originalPath != null) {
					int indexOfLastSlash = originalPath.lastIndexOf("/");
					fileName = originalPath.substring(indexOfLastSlash + 1);
				}

				String saveVideoPath = saveDirPath + "/" + fileName;

				FHFileUtil.copyFile(originalPath, saveVideoPath,
						scriptInstance.pageInstance.getAppID(),
						scriptInstance.getActivity());

				int dotIndex = fileName.indexOf(".");
				String desPath = queryVideoThumbnailByPath(
						scriptInstance.pageInstance.activity, saveDirPath
								+ "/thumbnails/" + fileName.substring(0, dotIndex)
								+ ".png", saveVideoPath, videoPath);

				setSelectVideoCallBack(originalPath, desPath);
			}
		} else if (requestCode == SELECT_VIDEO_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_CANCELED) {
			setSelectVideoCallBack(null, null);
		}

		// app系统选择图片回调(带请求码)
		if (requestCode == SELECT_IMAGE_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			// This branch reads the "single_path" extra from the result. The copy is written
			// synchronously, while a rescale runs on its own thread and may still be writing when
			// the callback fires.
			final String single_path = data.getStringExtra("single_path");
			int start = single_path.lastIndexOf("/");
			String saveDirPath = getSaveImagePath();
			final String saveimagePath = saveDirPath + "/"
					+ single_path.substring(start + 1);

			if (pwidth == 0) {
				FHFileUtil.copyFile(single_path, saveimagePath,
						scriptInstance.pageInstance.getAppID(),
						scriptInstance.getActivity());
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						FHImageUtil
								.saveBitmapByWidth(
										single_path,
										pwidth,
										saveimagePath,
										100,
										scriptInstance.pageInstance
												.getAppID(),
										scriptInstance.getActivity());

					}
				}).start();
			}

			if (isCrop) {
				File tempFile = getOutputMediaFile(saveimagePath);
				fileUri = Uri.fromFile(tempFile);
				startPhotoZoom(fileUri, cropWidth);
			} else {
				// Reports the source path single_path rather than the copy saveimagePath.
				setSelectImageCallBack(single_path);
			}
		} else if (requestCode == SELECT_IMAGE_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_CANCELED) {
			setSelectImageCallBack(null);
		}

		// 裁剪图片后回调
		if (requestCode == IMAGEUTIL_CROP_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			// The crop activity returns a bitmap in the "data" extra because return-data was
			// requested. If the result also carries a Uri, the image is decoded again from that
			// stream. When this fails the exception is swallowed and the extra bitmap is kept.
			if (data != null && data.getParcelableExtra("data") != null) {
				new File(fileUri.getPath());
				Bitmap bmap = (Bitmap) data.getParcelableExtra("data");

				// 重新生成bitmap
				Uri imageUri = data.getData();
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;

					InputStream in = scriptInstance.getActivity()
							.getContentResolver().openInputStream(imageUri);
					bmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Exception e) {
				}

				// The chosen bitmap is saved to the file that was handed to the crop activity, and
				// that path becomes the reported result.
				FHImageUtil.savePicture(bmap, fileUri.getPath());
			}

			// Runs for any successful crop result, including one without data. In every case the
			// script gets fileUri's path.
			setSelectImageCallBack(fileUri.getPath());
		}

		// app系统选择多张图回调(带请求码)
		if (requestCode == SELECT_IMAGES_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			// Copies each path into the save directory, synchronously when pwidth is 0 and on one
			// background thread when rescaling. The callback then reports the original all_path
			// entries.
			final String[] all_path = data.getStringArrayExtra("all_path");

			if (pwidth == 0) {
				for (int i = 0; i < all_path.length; i++) {
					int start = all_path[i].lastIndexOf("/");
					String saveDirPath = getSaveImagePath();
					String saveimagePath = saveDirPath + "/"
							+ all_path[i].substring(start + 1);

					FHFileUtil.copyFile(all_path[i], saveimagePath,
							scriptInstance.pageInstance.getAppID(),
							scriptInstance.getActivity());
				}
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < all_path.length; i++) {
							int start = all_path[i].lastIndexOf("/");
							String saveDirPath = getSaveImagePath();
							String saveimagePath = saveDirPath + "/"
									+ all_path[i].substring(start + 1);

							FHImageUtil
									.saveBitmapByWidth(
											all_path[i],
											pwidth,
											saveimagePath,
											100,
											scriptInstance.pageInstance
													.getAppID(),
											scriptInstance.getActivity());

						}
					}

				}).start();
			}

			setSelectImagesCallBack(all_path);
		} else if (requestCode == SELECT_IMAGES_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_CANCELED) {
			setSelectImagesCallBack(null);
		}
	}

	/**
	 * 从uri中得到路径
	 */
	private String getRealPathFromUri(Context context, Uri contentUri) {
		// Reads the DATA column of the first row for the Uri. It returns null only when the
		// resolver returns no cursor.
		Cursor cursor = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		cursor = context.getContentResolver()
				.query(contentUri, proj, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String path = cursor.getString(columnIndex);
			cursor.close();
			return path;
		} else
			return null;
	}

	/**
	 * 使用显示视频缩略图(这里处理全路径文件)
	 * 
	 * @param context
	 *            上下文
	 * @param desPath
	 *            目标截图地址
	 * @param saveVideoPath
	 *            保存后的视频路径
	 * @param videoPath
	 *            视频路径(原始路径)
	 * @return 缩略图路径
	 */
	public static String queryVideoThumbnailByPath(Context context,
			String desPath, String saveVideoPath, String videoPath) {
		// First looks up the media id of the video whose DATA equals videoPath. If a row is found,
		// the stored thumbnail for that id is returned and may be null. If none is found, a
		// thumbnail is generated from the saved copy at desPath and desPath is returned.
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Video.Media._ID };
		String selection = MediaStore.Video.Media.DATA + " = ? ";
		String[] selectionArgs = { videoPath };
		Cursor cursor = query(context, uri, projection, selection, selectionArgs);

		int _id = -1;
		if (cursor.moveToFirst()) {
			int idxId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
			_id = cursor.getInt(idxId);
		}
		cursor.close();

		// Only when no media row matches is a thumbnail generated, at micro size. The write
		// happens on a separate thread, so the returned path may not exist yet.
		if (_id == -1) {
			// 若原始路径无效图片,则创建图片缓存地址
			createVideoThumbnail(desPath, saveVideoPath,
					MediaStore.Video.Thumbnails.MICRO_KIND);
		} else {
			uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
			String[] projection1 = { MediaStore.Video.Thumbnails.DATA };
			selection = MediaStore.Video.Thumbnails.VIDEO_ID
					+ " =  ? ";
			String[] selectionArgs1 = { String.valueOf(_id) };
			cursor = query(context, uri, projection1, selection, selectionArgs1);

			String path = null;
			if (cursor.moveToFirst()) {
				int idxData = cursor
						.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
				path = cursor.getString(idxData);
			}
			cursor.close();
			desPath = path;
		}
		return desPath;
	}

	/**
	 * 查询外部存储
	 * 
	 * @param context
	 * @param uri
	 * @param projection
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	private static Cursor query(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs) {
		// Plain content resolver query without a sort order, used for both lookups above.
		return context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
	}

	/**
	 * 创建缓存视频缩略图
	 * 
	 * @param savePath
	 *            缩略图保存路径
	 * @param videoPath
	 *            视频路径
	 * @param kind
	 *            MINI_KIND(最长边不超过512)或者MICRO_KIND(96*96)
	 */
	private static void createVideoThumbnail(final String savePath,
			String videoPath, int kind) {
		// getFrameAtTime with a negative time asks for any representative frame. A failure to open
		// or read the video is swallowed and leaves bitmap null, and then nothing is saved.
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			bitmap = retriever.getFrameAtTime(-1);
		} catch (RuntimeException e) {
		} finally {
			try {
				retriever.release();
			} catch (Exception e1) {
			}
		}

		if (bitmap != null) {
			if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
				// Scale down the bitmap if it's too large.
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int max = Math.max(width, height);

				// Scales the longer side down to 512 and keeps the aspect ratio. For example,
				// 1920x1080 uses the scale 512/1920 = 0.2667 and gives 512x288.
				if (max > 512) {
					float scale = 512f / max;
					int w = Math.round(scale * width);
					int h = Math.round(scale * height);
					bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
				}
			} else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
				// Micro thumbnails are a 96x96 centered extraction. The full frame is recycled
				// once the extraction is done.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}

			saveThumbnail(savePath, bitmap);
		}
	}

	/**
	 * 存储thumbnais图片
	 * 
	 * @param bitmap
	 */
	private static void saveThumbnail(final String savePath,
			final Bitmap bitmap) {
		// The file is written on its own thread, so the caller returns before the PNG exists.
		// Missing parent directories are created first.
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					File file = new File(savePath);
					File dir = file.getParentFile();
					if (!dir.exists()) {
						dir.mkdirs();
					}
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							FHLog.e(e.getMessage());
						}
					}
					OutputStream outputStream = null;
					outputStream = new FileOutputStream(savePath);
					if (bitmap != null) {
						// PNG is lossless, so the quality value of 80 has no effect on the output.
						bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
					}
					outputStream.close();
				} catch (IOException e) {
					FHLog.e(e.getMessage());
				}
			}
		}).start();
	}

	public String getSaveVideoPath() {
		return saveVideoPath;
	}

	public void setSaveVideoPath(String saveVideoPath) {
		this.saveVideoPath = saveVideoPath;
	}

	/**
	 * Read by the selector worker threads when they finish, so the target directory is whatever
	 * the most recent setSaveImagePath call stored.
	 */
	public String getSaveImagePath() {
		return saveImagePath;
	}

	public void setSaveImagePath(String saveImagePath) {
		this.saveImagePath = saveImagePath;
	}

	/**
	 * 创建或获取文件
	 * 
	 * @param path
	 * @return
	 */
	private static File getOutputMediaFile(String path) {
		// Returns a File for the path without creating the file itself. It returns null when the
		// path ends with a separator or when the parent directory cannot be created.
		File mediaFile = new File(path);

		if (path.endsWith(File.separator)) {// 如果path是传递过来的参数，可要注意以下，
			FHLog.d("创建单个文件" + path + "失败，目标文件不能为目录！");
			return null;
		}

		if (!(mediaFile.getParentFile().exists())) {
			FHLog.d("目标文件所在目录不存在，准备创建它！");
			if (!(mediaFile.getParentFile().mkdirs())) {
				FHLog.d("创建目标文件所在目录失败！");
				return null;
			}
		}

		return mediaFile;
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 * @param cropWidth
	 */
	public void startPhotoZoom(Uri uri, int cropWidth) {
		// Each crop registers a new request code so that the crop result reaches
		// handleActivityResult's crop branch.
		IMAGEUTIL_CROP_REQUEST_CODE = FHApplicationInfoManager.getInstance()
				.getApplicationInfoByAppId(scriptInstance.getActivity(),
						scriptInstance.pageInstance.getAppID())
				.getFHPageManager().registerActivityForResultResquestCodeOutside(this, 0);

		// Requests a square crop with a 1:1 aspect. The output side is 300 unless cropWidth is
		// between 1 and 299: 200 gives 200x200, while 0 or 500 gives 300x300.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		int width = 300;
		if (cropWidth > 0 && cropWidth < 300) {
			width = cropWidth;
		}
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", width);
		// Asks for the cropped bitmap in the "data" extra, which the crop branch of
		// handleActivityResult reads.
		intent.putExtra("return-data", true);
		scriptInstance.getActivity().startActivityForResult(intent,
				IMAGEUTIL_CROP_REQUEST_CODE);
	}

	@JavaScriptMethod(jsFunctionName = "openPicker")
	public void openPicker(String[] params) {

		// params[0] holds config, data and value, and params[1] holds the callback id.
		JSONObject jsonObject = getParamJson(params, 0);

		JSONObject config = FHJsonUtil.getJSONObject(jsonObject, "config");

		JSONArray data = FHJsonUtil.getJSONArray(jsonObject, "data");
		JSONArray value = FHJsonUtil.getJSONArray(jsonObject, "value");

		Config configAll = new Config();
		// value supplies the initially selected name for each of up to three columns. A missing
		// array or a missing name defaults to "0".
		if (value == null) {
			configAll.firstValueName = "0";
			configAll.secondValueName = "0";
			configAll.thirdValueName = "0";
		} else {
			JSONObject value0 = FHJsonUtil.getJSONObject(value, 0);
			JSONObject value1 = FHJsonUtil.getJSONObject(value, 1);
			JSONObject value2 = FHJsonUtil.getJSONObject(value, 2);

			configAll.firstValueName = FHJsonUtil.getString(value0, "name", "0");
			configAll.secondValueName = FHJsonUtil.getString(value1, "name", "0");
			configAll.thirdValueName = FHJsonUtil.getString(value2, "name", "0");
		}
		List<String[]> mArray = new ArrayList<String[]>();
		List<String> mArrayParent = new ArrayList<String>();
		List<String[]> mArrayChild = new ArrayList<String[]>();
		List<List<String[]>> mArrayChildTwo = new ArrayList<List<String[]>>();

		// col defaults to 2 columns and type defaults to normal. The script keys selectColor and
		// contentBgColor are stored as valueColor and wheelBgColor.
		configAll.col = FHJsonUtil.getInt(config, "col", 2);
		configAll.type = FHJsonUtil.getString(config, "type", "normal");
		configAll.titleColor = FHJsonUtil.getString(config, "titleColor",
				"#0a7fff");
		configAll.titleBgColor = FHJsonUtil.getString(config, "titleBgColor",
				"#f9f9f9");
		configAll.overlayBgColor = FHJsonUtil.getString(config, "overlayBgColor",
				"#000000");
		configAll.overlayOpacity = FHJsonUtil
				.getFloat(config, "overlayOpacity", 0.7f);
		configAll.valueColor = FHJsonUtil.getString(config, "selectColor",
				"#333333");
		configAll.wheelBgColor = FHJsonUtil.getString(config, "contentBgColor",
				"#ffffff");

		// In normal mode each entry of data is a string array that becomes one independent wheel
		// column.
		if ("normal".equals(configAll.type)) {
			for (int i = 0; i < data.length(); i++) {
				JSONArray jsonArray = FHJsonUtil.getJSONArray(data, i);
				int length = jsonArray.length();
				String[] temp = new String[length];
				for (int j = 0; j < length; j++) {
					temp[j] = FHJsonUtil.getString(jsonArray, j);
				}
				mArray.add(temp);
			}

		} else if ("union".equals(configAll.type)) {
			for (int i = 0; i < data.length(); i++) {
				JSONObject jsonObject2 = FHJsonUtil.getJSONObject(data, i);
				mArrayParent.add(FHJsonUtil.getString(jsonObject2, "name"));
				JSONArray jsonArray2 = FHJsonUtil.getJSONArray(jsonObject2,
						"child");
				// 没有子项时停止解析
				if (jsonArray2 == null || jsonArray2.length() <= 0) {
					// Parsing stops at the first parent with no children. That parent's name is
					// already added, so mArrayParent then has one more entry than mArrayChild.
					break;
				}
				int length = jsonArray2.length();
				String[] temp = new String[length];
				List<String[]> arrayTemp = new ArrayList<String[]>();
				for (int j = 0; j < length; j++) {
					JSONObject jsonObject3 = FHJsonUtil.getJSONObject(jsonArray2, j);
					temp[j] = FHJsonUtil.getString(jsonObject3, "name");
					if (configAll.col == 3) {
						JSONArray jsonArray3 = FHJsonUtil.getJSONArray(jsonObject3,
								"child");
						int length2 = jsonArray3.length();
						String[] tempTwo = new String[length2];
						for (int k = 0; k < length2; k++) {
							JSONObject jsonObject4 = FHJsonUtil.getJSONObject(
									jsonArray3, k);
							tempTwo[k] = FHJsonUtil.getString(jsonObject4, "name");
						}
						arrayTemp.add(tempTwo);
					}
				}
				mArrayChildTwo.add(arrayTemp);
				mArrayChild.add(temp);
			}

		}
		configAll.mArrayC = mArray;
		configAll.mArrayParentC = mArrayParent;
		configAll.mArrayChildC = mArrayChild;
		configAll.mArrayChildTwoC = mArrayChildTwo;

		// Without a callback fcb stays null and the dialog reports nothing to the script.
		int callbackId = getParamInt(params, 1);

		FHCallBackListener fcb = null;
		if (callbackId >= 0) {
			setFunction(OPEN_PICKER_CALL_BACK_FUN, callbackId);
			fcb = new FHCallBackListener() {

				@Override
				public void callBack(Object arg0) {
					callBackName(OPEN_PICKER_CALL_BACK_FUN, new ParamObject(
							arg0));
				}

			};
		}

		// The dialog gets the whole config and the listener. The listener passes the dialog's
		// result to the script unchanged under the OpenPicker name.
		WheelMainDialog wheelMainDialog = new WheelMainDialog(
				scriptInstance.getActivity(),
				R.style.FHWheelDialog, configAll, fcb);

		wheelMainDialog.show();

	}

}
