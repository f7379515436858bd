/*
 * Calls View.postOnAnimation, which needs API level 16, from one class marked TargetApi(16).
 */
package com.welmerex.sprite.sdk.photoselect.widget;

import android.annotation.TargetApi;
import android.view.View;

/**
 * 兼容SDK16上独立的api
 *
 */
@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View v, Runnable runnable) {
        v.postOnAnimation(runnable);
    }
}
