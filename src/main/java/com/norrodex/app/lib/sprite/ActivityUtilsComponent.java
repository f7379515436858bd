/*
 * Repaints the background of the activity's fhbase FrameLayout for script code, either with a
 * parsed colour or with the app_welcome drawable. Each method gets the current activity from the
 * script instance, picks the background setter its API level supports, and only logs failures. The
 * constructor stores the newest instance in a static field.
 */
package com.norrodex.app.lib.sprite;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.FrameLayout;

import com.welmerex.sprite.client.R;
import com.welmerex.sprite.sdk.annotation.JavaScriptMethod;
import com.welmerex.sprite.sdk.component.singleton.FHSingletonComponent;
import com.welmerex.sprite.sdk.javascript.FHJScriptInstance;
import com.welmerex.sprite.sdk.utils.FHLog;

/**
 * 应用Activity操作工具
 */
public class ActivityUtilsComponent extends FHSingletonComponent {

	/**
	 * Overwritten by every construction, so it refers to the most recently created instance.
	 */
	public static ActivityUtilsComponent mActivityUtilsComponent;

    public ActivityUtilsComponent(FHJScriptInstance scriptInstance) {
        super(scriptInstance);
        mActivityUtilsComponent=this;
    }
    
    /**
	 * 设置窗口背景色
	 * @param params
	 */
	@JavaScriptMethod(jsFunctionName = "setBaseBackgroundColor")
    public void setBaseBackgroundColor(String[] params){
		String color = getParamString(params, 0);
		Activity act=scriptInstance.getActivity();
        try {
        	FrameLayout fhbase = (FrameLayout)act.findViewById(R.id.fhbase);
        	// Color.parseColor turns "#FF0000" into 0xFFFF0000 and throws IllegalArgumentException
        	// on an unknown format; the catch below handles that.
        	Integer iColor=Color.parseColor(color);
	        fhbase.setBackgroundColor(iColor);
	        // setBackground exists from API 16; older devices use setBackgroundDrawable, and
	        // either call replaces the background that setBackgroundColor just set.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        	fhbase.setBackground(new ColorDrawable(iColor));
	        } else {
	        	fhbase.setBackgroundDrawable(new ColorDrawable(iColor));
	        }
	        
			FHLog.d("ActivityUtils", "set color finished:"+color);
		} catch (Exception e) {
			FHLog.e("ActivityUtils", "cannot set color:"+color, e);
		}
	}
	
	/**
	 * 设置appwelcome窗口背景
	 * @param params
	 */
	@JavaScriptMethod(jsFunctionName = "setAppWelcomeAsBackground")
    public void setAppWelcomeAsBackground(String[] params){
		Activity act=scriptInstance.getActivity();
        try {
        	FrameLayout fhbase = (FrameLayout)act.findViewById(R.id.fhbase);
	    	Drawable d=null;
	    	// getDrawable with a Theme argument exists from API 21; null means no theme is
	    	// applied.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    		 d=act.getBaseContext().getResources().getDrawable(R.drawable.app_welcome, null);
	        } else {
	        	d=act.getBaseContext().getResources().getDrawable(R.drawable.app_welcome);
	        }
	
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        	fhbase.setBackground(d);
	        } else {
	        	fhbase.setBackgroundDrawable(d);
	        }
	        
			FHLog.d("ActivityUtils", "set appwelcome finished");
		} catch (Exception e) {
			FHLog.e("ActivityUtils", "cannot set appwelcome", e);
		}
	}
}
