/*
 * Loads a local image file into a grid cell through Glide and records any path whose load fails in
 * the shared MediaCache.failedPics list. Each cell's placeholder and error drawable come from
 * getDefaultPlaceHolder(type). The Glide request is stored on the ImageView under the caller's
 * viewId tag key. pauseRequests and resumeRequests pass straight through to Glide for the given
 * Context, and PauseOnScrollListener calls them as the grid scrolls.
 */
package com.welmerex.sprite.sdk.photoselect.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.welmerex.sprite.sdk.photoselect.util.MediaCache;
import com.welmerex.sprite.sdk.photoselect.widget.PhotoView;

public class GlideImageLoader extends PhotoPickerImageLoader<ImageView, PhotoView> {

    @Override
    public void loadGridItemView(ImageView target, final String imagePath, final int viewId, int type) {
        Glide.with(target.getContext())
                .load("file://" + imagePath)
                .placeholder(getDefaultPlaceHolder(type))
                .error(getDefaultPlaceHolder(type))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .centerCrop()
                .crossFade()
                .listener(new RequestListener<String, GlideDrawable>() {
                    // The contains check keeps a path from being added twice when the same image
                    // fails again. Returning false lets Glide go on to show the error drawable.
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (!MediaCache.failedPics.contains(imagePath))
                            MediaCache.failedPics.add(imagePath);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false leaves it to the target below to set the drawable.
                        return false;
                    }
                })
                .into(new ImageViewTarget<GlideDrawable>(target) {
                    @Override
                    protected void setResource(GlideDrawable resource) {
                        this.view.setImageDrawable(resource);
                    }

                    // The request is stored under the keyed tag viewId, apart from the view's
                    // plain setTag slot. Glide reads it back through getRequest to find and clear
                    // the earlier request when the view is reused.
                    @Override
                    public void setRequest(Request request) {
                        this.view.setTag(viewId, request);
                    }

                    @Override
                    public Request getRequest() {
                        return (Request) this.view.getTag(viewId);
                    }
                });
    }

    @Override
    public void resumeRequests(Context mCxt) {
        // Any exception thrown while resuming is caught and dropped, so callers never see it.
        try{
            Glide.with(mCxt).resumeRequests();
        }catch(Exception e){

        }
    }

    @Override
    public void pauseRequests(Context mCxt) {
        // Unlike resumeRequests, this call has no try/catch, so an exception from Glide reaches
        // the caller.
        Glide.with(mCxt).pauseRequests();
    }
}
