package com.welmerex.sprite.sdk.photoselect.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Window;

public class ActivityUtil {

	public static void setNoTitle(Activity activity) {
		// Window features must be requested before setContentView.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 大屏（large及以上）视为平板
	 */
	public static boolean isPad(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 短边不少于1080像素的手机
	 */
	public static boolean isPhoneHD(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pads never count. The shorter side is compared, so a 1080x1920 phone qualifies in either
		// orientation.
		return !isPad(context) && Math.min(dm.widthPixels, dm.heightPixels) >= 1080;
	}
}
