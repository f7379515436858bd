/*
 * Generates video thumbnail files one item at a time on a background thread. doTask appends items
 * to a shared list and starts a worker thread only when none is running. The worker reads the head
 * item, runs creatThumb on it, then removes it, and stops when the list is empty. For a video with
 * no file at thumbnailPath, creatThumb saves a frame from near the start of the video. If the file
 * is still missing or empty after that, it falls back to the MediaStore micro thumbnail. The
 * listener hears about an item only when one of those two steps ran.
 */
package com.welmerex.sprite.sdk.photoselect.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.welmerex.sprite.sdk.photoselect.MediaSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaLoadThreadManager {
    /**
     * Created lazily by getInstance and shared by every caller, so the queue and the listener are
     * process-wide.
     */
    private static MediaLoadThreadManager mInstance;
    /**
     * True while a worker thread exists; it is read and written only while holding the tasks lock.
     */
    private boolean running = false;
    /**
     * Pending items in arrival order. The item being processed stays at index 0 until its
     * thumbnail step returns.
     */
    private List<MediaItem> tasks = new ArrayList<MediaItem>();
    /**
     * Holds the target file only during a creatThumb call, which is synchronized, so two calls
     * never share it; it is reset to null at the end.
     */
    private File file;
    public interface TaskFinishCallback{
        void onTaskFinish(MediaItem item);
    }

    private TaskFinishCallback mTaskListener;

    // 使用单例模式
    private MediaLoadThreadManager() {
    }

    /**
     * The inner null check, made under the class lock, stops two threads that both saw null from
     * each creating an instance.
     */
    public static MediaLoadThreadManager getInstance() {
        if (mInstance == null) {
            synchronized (MediaLoadThreadManager.class) {
                if (mInstance == null) {
                    mInstance = new MediaLoadThreadManager();
                }
            }
        }
        return mInstance;
    }

    // 任务监听器
    public void setTaskListener(TaskFinishCallback flistener) {
        mTaskListener = flistener;
    }

    // 执行任务
    public void doTask(MediaItem item) {
        // Only an item queued while the manager is idle starts a thread. Items added while a
        // worker runs are picked up by that same worker.
        synchronized (tasks) {
            tasks.add(item);
            if (!running) {
                running = true;
                startTask();
            }
        }
    }

    // 任务队列在线程中不停的循环直到清空
    private void startTask() {

        new Thread() {
            @Override
            public void run() {
                // Loops once per item on the same thread; null entries are dropped without work.
                // The list and flag are read and changed under the list's lock, so an item queued
                // while the queue empties starts a new worker.
                while (true) {
                    MediaItem t;
                    synchronized (tasks) {
                        if (tasks.size() == 0) {
                            running = false;
                            return;
                        }
                        // The item is read but not removed yet, so the list stays non-empty and
                        // doTask will not start a second worker meanwhile.
                        t = tasks.get(0);
                    }
                    if (t != null) {
                        creatThumb(t);
                    }
                    synchronized (tasks) {
                        // Index 0 is still the item just processed, because doTask only appends to
                        // the end.
                        tasks.remove(0);
                    }
                }
            }
        }.start();
    }
    
    @TargetApi(10)
    public synchronized void creatThumb(MediaItem item) {
        // Set only when a thumbnail step actually ran; it decides whether the listener is called.
        boolean isFinished = false;
        file = new File(item.thumbnailPath);
        if(item.type == MediaItem.TYPE.VIDEO) {
            /**
             * 缓存无缩略图的视频缩略图
             */
            if (!file.exists()) {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    media.setDataSource(item.mediaPath);
                } catch (Exception e) {
                }
                // MediaMetadataRetriever takes time in microseconds, so this asks for the frame
                // closest to 1 µs into the video.
                ImageUtil.saveBitmapToFile(
                        media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST),
                        item.thumbnailPath, 500);
                try {
                    media.release();
                } catch (Exception e) {
                }
                isFinished = true;
            } 
            /** 
             * 仍无可用缩略图时从MediaStore获取视频缩略图
             */
            if(!file.exists() || file.length() == 0){
                // cursorId must be the numeric MediaStore row id; a non-numeric string makes
                // Long.parseLong throw NumberFormatException.
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(MediaSelector.mContext
                        .getContentResolver(), Long.parseLong(item.cursorId),
                        MediaStore.Video.Thumbnails.MICRO_KIND,
                        new BitmapFactory.Options());
                ImageUtil.saveBitmapToFile(bitmap,item.thumbnailPath, 500);
                isFinished = true;
            }
        } else if(item.type == MediaItem.TYPE.GIF){
        }

        /**
         * task finish callback, only when one of the steps above ran.
         */
        if (isFinished && mTaskListener != null) {
            // When reached through doTask, this runs on the worker thread, not the caller's
            // thread.
            mTaskListener.onTaskFinish(item);
        }
        file = null;
    }
}
