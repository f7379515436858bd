/*
 * An indeterminate progress dialog whose back key goes to a registered listener or, if none is
 * set, to the owning activity. The context must be an Activity because it is cast. hideProgressBar
 * and hideProgressInfo only set flags that onCreate reads, so they take effect only before the
 * dialog is first created. setInfo needs the view that onCreate looks up.
 */
package com.welmerex.sprite.sdk.photoselect.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmerex.sprite.sdk.photoselect.R;

public class ProgressDialogWithBackEvent extends AlertDialog {

	private TextView progressinfo;
	private ProgressBar mProgress;
	private boolean showProgressInfo=true;
	private boolean showProgressBar=true;
	private Activity context;
	private OnBackPressedListener backPressedListener;
	
	/**
	 * Applies the library progress style and sets the window to 0.95 alpha. The themed constructor
	 * does neither.
	 */
	public ProgressDialogWithBackEvent(Context context) {
		super(context, R.style.fhsprite_photoselector_progress_dialog);
		this.context=(Activity) context;
		Window window=getWindow();
		WindowManager.LayoutParams lp=window.getAttributes();
		lp.alpha=0.95f;
		window.setAttributes(lp);
	}

	public ProgressDialogWithBackEvent(Context context, int theme) {
		super(context, theme);
		this.context=(Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fhsprite_photoselector_dlg_download_progress);
		mProgress=(ProgressBar) findViewById(R.id.fhsprite_photoselector_dlg_downlaod_progress);
		mProgress.setIndeterminate(true);
		// The dialog ignores outside taps but stays cancelable, so back still reaches
		// onBackPressed.
		setCanceledOnTouchOutside(false);
		progressinfo=(TextView) findViewById(R.id.fhsprite_photoselector_dlg_downlaod_info);
		if(!showProgressInfo){
			progressinfo.setVisibility(View.GONE);
		}
		if(!showProgressBar){
			mProgress.setVisibility(View.GONE);
		}
		this.setCancelable(true);
	}
	public void setInfo(String str){
		progressinfo.setText(str);
	}
	public void hideProgressBar(){
		showProgressBar=false;
	}
	public void hideProgressInfo(){
		showProgressInfo=false;
	}
	
	/**
	 * Replaces the default dismiss on back. Without a listener the activity's back handling runs
	 * instead.
	 */
	@Override
	public void onBackPressed() {
	    // 有监听时交给监听处理，否则转给所属Activity
	    if(backPressedListener != null){
	        backPressedListener.onBackPressed();
	    }else{
	        context.onBackPressed();
	    }
	}
	
	public void setOnBackPressedListener(OnBackPressedListener listener){
	    backPressedListener = listener;
	}
	
	public interface OnBackPressedListener {
	    public void onBackPressed();
	}
}
