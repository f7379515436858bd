/*
 * Defines what a photo-picker image loader must do: load a grid cell, and pause or resume loading
 * for a Context. Its default flags tell PauseOnScrollListener to pause only while a fling settles,
 * not while the user drags. It also maps an item type to its placeholder drawable.
 */
package com.welmerex.sprite.sdk.photoselect.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.welmerex.sprite.sdk.photoselect.R;

public abstract class PhotoPickerImageLoader<IV extends ImageView, PV extends ImageView> {

    public abstract void loadGridItemView(IV target, String path, int viewId, int type);

    public abstract void resumeRequests(Context mCxt);

    public abstract void pauseRequests(Context mCxt);

    /**
     * False means dragging the grid leaves requests running.
     */
    public boolean pauseOnScroll() {
        return false;
    }

    public boolean pauseOnFling() {
        return true;
    }

    /**
     * 0 maps to image, 1 to video, 2 to camera, 3 to expression-add. Any other value, such as -1
     * or 4, keeps the image default assigned before the switch.
     */
    public int getDefaultPlaceHolder(int type) {
        int defaultPic = R.drawable.fhsprite_photoselector_img_default;
        switch (type) {
            case 0:
                defaultPic = R.drawable.fhsprite_photoselector_img_default;
                break;
            case 1:
                defaultPic = R.drawable.fhsprite_photoselector_video_default;
                break;
            case 2:
                defaultPic = R.drawable.fhsprite_photoselector_camera;
                break;
            case 3:
                defaultPic = R.drawable.fhsprite_photoselector_expression_add;
                break;
        }
        return defaultPic;
    }
}
