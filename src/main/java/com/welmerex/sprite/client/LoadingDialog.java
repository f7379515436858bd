/*
 * Alert dialog that inflates a layout supplied by the caller, plays an animated GIF in its
 * progress image and shows two text values set through setLoadingMsg.
 */
package com.welmerex.sprite.client;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class LoadingDialog extends AlertDialog
{
    private int mLayoutResId;
    private Context mContext;
    private ImageView mProgress;
    private TextView tips_loading_msg1;
    private TextView tips_loading_msg2;

    public LoadingDialog(Context context, int resId) {
        super(context);

        mLayoutResId = resId;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        setContentView(mLayoutResId);
        tips_loading_msg1 = (TextView)findViewById(R.id.tips_loading_msg1);
        tips_loading_msg2 = (TextView)findViewById(R.id.tips_loading_msg2);
        mProgress = (ImageView) findViewById(R.id.img_progress);

        // Glide loads the loading1 drawable as an animated GIF into the progress image, using the
        // context passed to the constructor.
        Glide.with(mContext).load(R.drawable.loading1).asGif().into(mProgress);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    /**
     * The text views are looked up in onCreate, which runs on the first show(), so callers show
     * the dialog before setting messages, as FHDebugActivity does.
     */
    public void setLoadingMsg(final String msg1, final String msg2) {
       tips_loading_msg1.setText(msg1);
       tips_loading_msg2.setText(msg2);
    }
}
