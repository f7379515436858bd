/*
 * Pauses or resumes the image loader's requests as a RecyclerView changes scroll state. Idle
 * always resumes. Dragging pauses only when pauseOnScroll is set, and settling after a fling
 * pauses only when pauseOnFling is set; otherwise each resumes. Both flags are read once from the
 * loader when the listener is built.
 */
package com.welmerex.sprite.sdk.photoselect.listener;

import android.support.v7.widget.RecyclerView;

import com.welmerex.sprite.sdk.photoselect.imageloader.PhotoPickerImageLoader;

public class PauseOnScrollListener extends RecyclerView.OnScrollListener {
    private final PhotoPickerImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    /**
     * Later changes to what the loader's flag methods return are not picked up. With the
     * base-class defaults (false, true), dragging resumes and settling pauses.
     */
    public PauseOnScrollListener(PhotoPickerImageLoader imageLoader) {
        pauseOnScroll = imageLoader.pauseOnScroll();
        pauseOnFling = imageLoader.pauseOnFling();
        this.imageLoader = imageLoader;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        // Any state other than the three handled leaves requests as they are.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                resume(recyclerView);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnScroll) {
                    pause(recyclerView);
                } else {
                    resume(recyclerView);
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    pause(recyclerView);
                } else {
                    resume(recyclerView);
                }
                break;
        }
    }

    /**
     * The RecyclerView's own Context is passed so the loader scopes the pause to it.
     */
    private void pause(RecyclerView recyclerView) {
        imageLoader.pauseRequests(recyclerView.getContext());
    }

    private void resume(RecyclerView recyclerView) {
        imageLoader.resumeRequests(recyclerView.getContext());
    }
}
