/*
 * Base Activity for the photo selector. It sets up a shared title bar and passes Handler messages
 * to an overridable hook. onCreate runs a fixed order: remove the title, create the Handler, let
 * the subclass set its layout in initLayout, look up the title-bar views, then wire the back and
 * right-button clicks. It also offers title, button visibility and centered-toast helpers.
 */
package com.welmerex.sprite.sdk.photoselect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.sprite.sdk.photoselect.R;
import com.welmerex.sprite.sdk.photoselect.util.ActivityUtil;
import com.welmerex.sprite.sdk.photoselect.util.StringUtils;

public abstract class BaseActivity extends Activity{

	// 标题栏结构
	public ImageView backImage, titleImage;
	/**
	 * Title-bar view references filled in by findAllButton. Each one is null when the subclass
	 * layout lacks its id.
	 */
	protected ImageView mobark_img_first,mobark_img_third,mobark_right_second;
	protected TextView contact_num;
	public TextView titleText, imUserState,mobark_cancle;
	protected TextView mobark_img_num,mobark_righttitle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.setNoTitle(this);

		// Order matters here. mHandler must exist before subclass layout code may use it.
		// initLayout must set the content view before findAllButton searches it. findAllButton
		// must fill backImage before initButtonCallBack reads it.
		initHandler();
		// 初始化布局文件
		initLayout();
		findAllButton();

		// 初始化点击事件
		initButtonCallBack();

		initRightButtonCallBack();
	}

	protected void onStart() {
		super.onStart();
	}

	/**
	 * 
	 * <p/>
	 * Description: title文字
	 * <p/>
	 */
	protected void setTitle(String title) {
		// Does nothing when the layout has no main title view.
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	/**
	 * Resolves the string resource and passes it to the String overload.
	 */
	public void setTitle(int title) {
		setTitle(this.getResources().getString(title));
	}

	/**
	 * 
	 * <p/>
	 * Description: 显示头部左上角按钮
	 * <p/>
	 */
	protected void showLeftBtnLayout() {
		// There is no null check, so this throws NullPointerException if the layout has no
		// back-menu view. The same holds for the other show and hide helpers and their views.
		backImage.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * <p/>
	 * Description: 隐藏头部左上角按钮
	 * <p/>
	 */
	protected void hideLeftBtnLayout() {
		backImage.setVisibility(View.GONE);
	}

	/**
	 * 
	 * <p/>
	 * Description: 隐藏头部右上角按钮
	 * <p/>
	 */
	protected void hideRightBtnLayout() {
		mobark_img_first.setVisibility(View.GONE);
	}

	/**
	 * 
	 * <p/>
	 * Description: 显示头部右上角按钮
	 * <p/>
	 */
	protected void showRightBtnLayout() {
		mobark_img_first.setVisibility(View.VISIBLE);
	}
	/**
	 * 
	 * <p/>
	 * Description: 显示头部右上角文字
	 * <p/>
	 */
	protected void showRightTxt(String text){
		mobark_righttitle.setVisibility(View.VISIBLE);
		mobark_righttitle.setText(text);
	}

	/**
	 * 
	 * <p/>
	 * Description: 隐藏头部右上角文字
	 * <p/>
	 */
	protected void hideRightTxt(){
		mobark_righttitle.setVisibility(View.GONE);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * A view whose id is missing leaves its field null. A view of a different class makes the cast
	 * throw ClassCastException.
	 */
	public void findAllButton() {
		// top
		backImage = (ImageView) $(R.id.fhsprite_photoselector_img_backmenu);
		titleText = (TextView) $(R.id.fhsprite_photoselector_maintitle);

		titleImage = (ImageView) $(R.id.fhsprite_photoselector_maintitle_image);
		imUserState = (TextView) $(R.id.fhsprite_photoselector_titlestate);
		mobark_img_first = (ImageView) $(R.id.fhsprite_photoselector_img_first);
		mobark_img_third = (ImageView) $(R.id.fhsprite_photoselector_img_third);
		mobark_right_second = (ImageView) $(R.id.fhsprite_photoselector_right_second);
		mobark_img_num = (TextView) $(R.id.fhsprite_photoselector_img_num);
		contact_num = (TextView) $(R.id.fhsprite_photoselector_contact_num);
		mobark_righttitle = (TextView) $(R.id.fhsprite_photoselector_righttitle);
		mobark_cancle = (TextView) $(R.id.fhsprite_photoselector_cancle);

	}
	
	public abstract void initLayout();

	protected void showRightBtnLayout(int mId) {

		mobark_img_first.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * <p/>
	 * Description: 初始化点击事件
	 * <p/>
	 */
	public void initRightButtonCallBack() {

	}

	/**
	 * 初始化点击事件
	 */
	public void initButtonCallBack() {
		// The back image finishes the activity. If the layout has no back image, no listener is
		// set.
		if (backImage != null) {
			backImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		// The unchecked cast takes T from the assignment target, so a type mismatch fails with
		// ClassCastException at the caller.
		return (T) findViewById(id);
	}

	/**
	 * The progress methods do nothing here, and isProgressDialogShow always returns false.
	 */
	public void hideProgressBar() {

	}

	public boolean isProgressDialogShow() {
		return false;
	}

	public void showProgressBar() {

	}

	/**
	 * <p/>
	 * Description: 初始化Handler
	 * <p/>
	 */
	public void initHandler() {

		// The no-argument Handler binds to the Looper of the calling thread, which is the main
		// thread when called from onCreate. Each message is forwarded to initHandler(Message).
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				initHandler(msg);

			}
		};
	}

	/**
	 * Null until initHandler runs in onCreate. getHandler returns null before then.
	 */
	protected Handler mHandler;

	/**
	 * <p/>
	 * Description: 获得Handler对象
	 * <p/>
	 */
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * <p/>
	 * Description: 处理Handler消息，由子类重写
	 * <p/>
	 */
	public void initHandler(Message msg) {

	}
	
	/**
	 * 
	 * <p/>
	 * Description: 自定义提示框
	 * <p/>
	 */
	protected void showToast(String msgStr) {
		// The toast is shown only when StringUtils.isNotEmpty accepts the text. It is centered on
		// screen with no offset.
		if (StringUtils.isNotEmpty(msgStr)) {
			Toast toast = Toast.makeText(this, msgStr, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * <p/>
	 * Description: 自定义提示框
	 * <p/>
	 */
	public void showToast(Context context, int strResId) {
		// The text comes from the given context's resources, but the toast is always built on this
		// activity.
		String msgStr = context.getResources().getString(strResId);

		if (StringUtils.isNotEmpty(msgStr)) {
			Toast toast = Toast.makeText(this, msgStr, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
}
