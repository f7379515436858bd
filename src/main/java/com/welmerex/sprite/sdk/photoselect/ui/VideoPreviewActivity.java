/*
 * Shows one video from a MediaItem passed in the launching Intent, in one of two modes chosen by
 * the play_type extra. In play mode it starts playback at once and drives a seek bar and time
 * labels from a handler loop that repeats every 500 ms. During playback it also slides the top and
 * bottom bars away after 4 seconds. In select mode it shows a thumbnail built on a background
 * thread; when the user chooses the video, it transcodes it with ffmpeg on a worker thread and
 * keeps the outcome under the media center root, keyed by item id. Worker threads post their
 * results as handler messages, and initHandler does the UI work: confirm dialogs, adding the item
 * to MediaCache.tempSelectMedia, and returning RESULT_OK.
 */
package com.welmerex.sprite.sdk.photoselect.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welmerex.sprite.sdk.photoselect.R;
import com.welmerex.sprite.sdk.photoselect.util.DateUtil;
import com.welmerex.sprite.sdk.photoselect.util.FFMpegAgent;
import com.welmerex.sprite.sdk.photoselect.util.MediaCache;
import com.welmerex.sprite.sdk.photoselect.util.MediaItem;
import com.welmerex.sprite.sdk.photoselect.util.MediaLoadThreadManager;
import com.welmerex.sprite.sdk.photoselect.util.StringUtils;
import com.welmerex.sprite.sdk.photoselect.util.Utils;
import com.welmerex.sprite.sdk.photoselect.widget.CustomDialog;
import com.welmerex.sprite.sdk.photoselect.widget.CustomDialog.Builder;

import java.io.File;

public class VideoPreviewActivity extends BaseActivity implements OnClickListener {
    private View ivPlay;
    private ImageView imageView;
    private VideoView videoView;

    private View flBottomWithButtons,backView,topBackView, llBottomWithProgress;

    private TextView tvTimeNow, tvTimeTotal;
    private View root_layout;

    /**
     * Message codes handled in initHandler: REFRESH_PROGRESS drives the seek bar loop, HIDE_UI
     * hides the bars, VIDEO_COMPRESS_FINISH carries the compress outcome in arg1, and REFRESH_PIC
     * loads the thumbnail.
     */
    private final int REFRESH_PROGRESS = 1, HIDE_UI = 2, VIDEO_COMPRESS_FINISH = 3, REFRESH_PIC = 4;

    private MediaItem item;

    private SeekBar sbProgress;
    public static final String TAG_MEDIA_ITEM = "media_item";
    /**
     * A true boolean under this key selects play mode (withProgress); if the key is absent, the
     * activity runs in select mode.
     */
    public static final String TAG_VIDEO_TYPE = "play_type";
    private final int REQUEST_CODE = 1;

    private TextView tvChoose;
    /**
     * Created only in select mode, so it stays null in play mode; onBackPressed checks for that,
     * and the choose button that shows it exists only in select mode.
     */
    private ProgressDialogWithBackEvent dialog;

    /**
     * Built in initAnim before the layout is used; showProgressUI and hideProgressUI start them on
     * the top and bottom bars.
     */
    private TranslateAnimation mHideAnimTop;
    private TranslateAnimation mHideAnimBottom;
    private TranslateAnimation mShowAnimTop;
    private TranslateAnimation mShowAnimBottom;

    /**
     * Opens select mode. On confirm the caller gets RESULT_OK with the "ORIGINAL" extra, and the
     * item (with mediaPath possibly pointing at a compressed or copied file) is added to
     * MediaCache.tempSelectMedia.
     */
    public static void startThisForResult(Activity context, int reqCode,
                                          MediaItem item) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra(TAG_MEDIA_ITEM, item);
        context.startActivityForResult(intent, reqCode);
    }

    /**
     * Opens play mode with no result; play_type true makes withProgress true.
     */
    public static void startThisForPlayVideo(Activity context, MediaItem item) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra(TAG_MEDIA_ITEM, item);
        intent.putExtra(TAG_VIDEO_TYPE, true);
        context.startActivity(intent);
    }

    /**
     * initData and initAnim run before super.onCreate, so item, withProgress and the four
     * animations are already set when the base class code runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initData();
        initAnim();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        super.onCreate(savedInstanceState);
    }

    /**
     * Dismisses the compress progress dialog if one exists, so finishing does not leave it
     * attached to a dead window.
     */
    @Override
    public void onBackPressed() {
        if(dialog != null){
            dialog.dismiss();
        }
        super.onBackPressed();
    }

    private boolean withProgress = false;

    /**
     * Reads the item and mode from the Intent. It empties the shared selection cache first, so a
     * later confirm leaves exactly this item in it.
     */
    private void initData() {
        item = getIntent().getParcelableExtra(TAG_MEDIA_ITEM);
        withProgress = getIntent().getBooleanExtra(TAG_VIDEO_TYPE, false);

        // 清除缓存中选中的媒体信息
        MediaCache.tempSelectMedia.clear();
    }

    /**
     * Wires the views for the chosen mode and then sets up the VideoView. In play mode it binds
     * the seek bar, the time labels and the top back button. In select mode it binds the choose
     * and cancel buttons and starts building the thumbnail. ivPlay is bound in both branches
     * before it gets the shared click listener.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.fhsprite_photoselector_activity_video_preview);
        flBottomWithButtons = findViewById(R.id.fhsprite_photoselector_video_select_preview_bottom);
        llBottomWithProgress = findViewById(R.id.fhsprite_photoselector_video_play_bottom);
        topBackView = findViewById(R.id.fhsprite_photoselector_video_play_top);
        imageView = (ImageView) findViewById(R.id.fhsprite_photoselector_iv_video_preview);
        videoView = (VideoView) findViewById(R.id.fhsprite_photoselector_vv_video_preview);

        if (withProgress) {
            root_layout = findViewById(R.id.fhsprite_photoselector_root_layout);
            // A long press shows the bars and, if the video is playing, pauses it through
            // performClick, which runs the same toggle as tapping the play button. Returning false
            // does not consume the long press.
            root_layout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionSheet();
                    showProgressUI();
                    if (ivPlay.isSelected()) {
                        ivPlay.performClick();
                    }
                    return false;
                }
            });
            flBottomWithButtons.setVisibility(View.GONE);
            llBottomWithProgress.setVisibility(View.VISIBLE);
            topBackView.setVisibility(View.VISIBLE);

            ivPlay = findViewById(R.id.fhsprite_photoselector_iv_play_video_bottom);
            sbProgress = (SeekBar) findViewById(R.id.fhsprite_photoselector_sb_play_video_bottom);
            tvTimeNow = (TextView) findViewById(R.id.fhsprite_photoselector_tv_time_now_play_video_bottom);
            tvTimeTotal = (TextView) findViewById(R.id.fhsprite_photoselector_tv_time_all_play_video_bottom);
            backView = findViewById(R.id.fhsprite_photoselector_tv_cancel_video_play_top);
            backView.setOnClickListener(this);

            sbProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Progress is in milliseconds, because onPrepared sets the max to the duration
                    // in ms. For example, a drag to 65400 seeks to 65.4 s and passes "65" (65400 /
                    // 1000) to DateUtil.timeFormat. Changes made by REFRESH_PROGRESS have fromUser
                    // false, so they do not seek.
                    if (fromUser) {
                        videoView.seekTo(progress);
                        tvTimeNow.setText(DateUtil.timeFormat(String
                                .valueOf(progress / 1000)));
                    }
                }
            });
        } else {
            flBottomWithButtons.setVisibility(View.VISIBLE);
            llBottomWithProgress.setVisibility(View.GONE);
            topBackView.setVisibility(View.GONE);
            // 隐藏进度条
            dialog = new ProgressDialogWithBackEvent(this);
            dialog.hideProgressBar();
            dialog.hideProgressInfo();

            ivPlay = findViewById(R.id.fhsprite_photoselector_iv_play_video_preview_bottom);
            tvChoose = (TextView) findViewById(R.id.fhsprite_photoselector_tv_choose_video_preview_bottom);
            tvChoose.setOnClickListener(this);
            View tvCancel = findViewById(R.id.fhsprite_photoselector_tv_cancel_video_preview_bottom);
            tvCancel.setOnClickListener(this);

            // 加载缩略图
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Runs off the UI thread. Once the thumbnail is created, REFRESH_PIC asks the
                    // handler to load item.thumbnailPath into imageView.
                    MediaLoadThreadManager.getInstance().creatThumb(item);
                    getHandler().sendEmptyMessage(REFRESH_PIC);
                }
            }.start();
        }
        ivPlay.setOnClickListener(this);

        // With no media path the activity finishes right after the toast, and the player setup
        // below is skipped.
        if (StringUtils.isEmpty(item.mediaPath)) {
            Toast.makeText(this, getString(R.string.fhsprite_photoselector_video_not_exit), Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            final Uri uri = Uri.parse(item.mediaPath);

            // 禁用系统的播放控制器
            videoView.setMediaController(null);
            videoView.setVideoURI(uri);
            videoView.requestFocus();

            if (withProgress) {
               // The duration is known only once the player is prepared, so the seek bar max, the
               // total label and the first REFRESH_PROGRESS are set here and not earlier.
               videoView.setOnPreparedListener(new OnPreparedListener() {
                   @Override
                   public void onPrepared(MediaPlayer mp) {
                       sbProgress.setMax(videoView.getDuration());
                       tvTimeTotal.setText(DateUtil.timeFormat(String
                               .valueOf(videoView.getDuration() / 1000)));
                       getHandler().sendEmptyMessage(REFRESH_PROGRESS);
                   }
               });
            }
            // Deselecting ivPlay ends the REFRESH_PROGRESS loop and makes any pending HIDE_UI do
            // nothing, because both check isSelected. In play mode the bars are shown and the
            // position is rewound to 0, ready for the next play.
            videoView.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (withProgress) {
                        // 播放完成后显示UI和重置位置
                        showProgressUI();
                        sbProgress.setProgress(0);
                        tvTimeNow.setText(DateUtil.timeFormat("0"));
                        videoView.seekTo(0);
                    }
                    ivPlay.setSelected(false);
                    needResume = false;
                }
            });
            // On a playback error it shows the thumbnail in place of the video and tries to hand
            // the URI and MIME type to another app with ACTION_VIEW. If startActivity throws, for
            // example because no app handles the type, an unsupported-file toast is shown instead.
            videoView.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    imageView.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    ivPlay.setSelected(false);
                    try {
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setDataAndType(uri, item.mimeType);
                        startActivity(in);
                    } catch (Exception e) {
                        Toast.makeText(VideoPreviewActivity.this,
                                R.string.fhsprite_photoselector_media_unsupported_file,
                                Toast.LENGTH_LONG).show();
                    }
                    // Returning false tells the player that this listener did not handle the
                    // error.
                    return false;
                }
            });

            if (withProgress) {
               // A touch toggles the bars only while playing. Showing them cancels any pending
               // HIDE_UI and schedules a fresh one 4 s later; hiding them cancels it, so an older
               // timer cannot act on the new state. Returning false leaves the touch unconsumed.
               videoView.setOnTouchListener(new View.OnTouchListener() {
                   @Override
                   public boolean onTouch(View v, MotionEvent event) {
                       if (ivPlay.isSelected()) {
                           if (llBottomWithProgress.getVisibility() == View.VISIBLE) {
                               hideProgressUI();
                               getHandler().removeMessages(HIDE_UI);
                           } else {
                               showProgressUI();
                               getHandler().removeMessages(HIDE_UI);
                               getHandler()
                                       .sendEmptyMessageDelayed(
                                               HIDE_UI,
                                               4000);
                           }
                       }
                       return false;
                   }
               });

                // Play mode starts at once. ivPlay is marked selected so the REFRESH_PROGRESS loop
                // started in onPrepared keeps running, and the bars hide after 4 s.
                videoView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                videoView.start();
                ivPlay.setSelected(true);
                getHandler().sendEmptyMessageDelayed(HIDE_UI, 4000);
            }
        }
    }

    public void showActionSheet() {
    }


    /**
     * Starts the slide-in animations and makes both bars visible; the top bar is shown together
     * with the progress bar.
     */
    private void showProgressUI() {
        topBackView.startAnimation(mShowAnimTop);
        llBottomWithProgress.startAnimation(mShowAnimBottom);
        topBackView.setVisibility(View.VISIBLE);
        llBottomWithProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the top bar up and the bottom bar down by their own heights, then sets both to GONE.
     */
    private void hideProgressUI() {
        topBackView.startAnimation(mHideAnimTop);
        llBottomWithProgress.startAnimation(mHideAnimBottom);
        topBackView.setVisibility(View.GONE);
        llBottomWithProgress.setVisibility(View.GONE);
    }

    /**
     * Chooses between resume and a fresh start when the play button is pressed; onCompletion
     * clears it, so the video starts again from the beginning.
     */
    private boolean needResume = false;

    /**
     * isDestroyed needs API level 17, hence the target annotation. One listener serves cancel,
     * choose, both play buttons and the top back button, told apart by view id.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fhsprite_photoselector_tv_cancel_video_preview_bottom) {
            finish();
        } else if (v.getId() == R.id.fhsprite_photoselector_tv_choose_video_preview_bottom) {
            videoView.pause();
            ivPlay.setSelected(false);
            final File file = new File(item.mediaPath);
            // 100 * 1024 * 1024 = 104,857,600 bytes. A larger file only gets the size dialog and
            // is neither compressed nor selected.
            if (file.length() > 100 * 1024 * 1024) {
                // 超过最大视频限制，弹框提示
                Builder customBuilder = new CustomDialog.Builder(this);
                customBuilder.setMessage(Utils.getString(this, R.string.fhsprite_photoselector_video_send_size_too_large))
                        .setNegativeButton(
                                R.string.fhsprite_photoselector_item_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
            } else {
                // 压缩视频
                dialog.show();
                // Both callbacks run on the compress worker thread, or at once on this thread
                // when doCompress finds a cached result. They only post VIDEO_COMPRESS_FINISH to
                // the handler, where the UI work happens. arg1 is 1 for failure and 0 for success.
                doCompress(new MyVideoCompressListener() {
                    @Override
                    void onError(String errMessage) {
                        super.onError(errMessage);
                        Message msg = new Message();
                        msg.what = VIDEO_COMPRESS_FINISH;
                        msg.arg1 = 1;
                        msg.obj = Utils.getString(VideoPreviewActivity.this, R.string.fhsprite_photoselector_video_send_not_support);
                        // The handler is not used once the activity is destroyed, so a compress
                        // that ends after the user leaves posts nothing.
                        if(getHandler() != null && !isDestroyed()){
                            getHandler().sendMessage(msg);
                        }
                    }

                    @Override
                    void onFinish() {
                        super.onFinish();
                        Message msg = new Message();
                        msg.what = VIDEO_COMPRESS_FINISH;
                        msg.arg1 = 0;
                        if(getHandler() != null && !isDestroyed()){
                            getHandler().sendMessage(msg);
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.fhsprite_photoselector_iv_play_video_preview_bottom
                || v.getId() == R.id.fhsprite_photoselector_iv_play_video_bottom) {
            // A pending hide is cancelled for both toggles, so pausing keeps the bars on screen;
            // resuming in play mode restarts the progress loop and schedules a new hide 4 s later.
            getHandler().removeMessages(HIDE_UI);
            if (v.isSelected()) {
                v.setSelected(false);
                videoView.pause();
            } else {
                v.setSelected(true);
                if (needResume){
                    videoView.resume();
                }else {
                    videoView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    videoView.start();
                }

                if (withProgress) {
                    getHandler().sendEmptyMessage(REFRESH_PROGRESS);
                    getHandler().sendEmptyMessageDelayed(HIDE_UI, 4000);
                }
            }
        } else if (v.getId() == R.id.fhsprite_photoselector_tv_cancel_video_play_top) {
            // Handled the same way as the back key.
            onBackPressed();
        }

    }

    // 压缩视频，结果通过listener回调
    private void doCompress(final MyVideoCompressListener listener) {
        // Every file name is derived from item.id, so a second choose of the same item finds the
        // earlier result, whether that was a compressed target or a failure marker with its copy.
        final String sourcePath = item.mediaPath;
        final String targetPath = Utils.getMediaCenterRootPath(this) + item.id + ".MP4";
        final String tempPath = Utils.getMediaCenterRootPath(this) + item.id + "-temp.MP4";
        final String errPath = Utils.getMediaCenterRootPath(this) + item.id + "-fail.mc";
        // The suffix includes the dot, so ".MP4" in the target path is swapped for the source's
        // own extension; a file name with no extension gives an empty suffix.
        final int dot = sourcePath.lastIndexOf(".");
        // For example, "/sdcard/DCIM/a.mov" gives ".mov", and the failure copy is named id +
        // ".mov". In "/sdcard/my.dir/clip" the last dot comes before the last slash, so the suffix
        // is "" and the copy is named just by id.
        final String suffix = dot > sourcePath.lastIndexOf("/") ? sourcePath.substring(dot, sourcePath.length()) : "";
        final String errTargetPath = targetPath.replace(".MP4", suffix);
        final File errFile = new File(errPath);
        final File errTargetFile = new File(errTargetPath);
        // A failure is reused only when both the marker and the copy exist. The callback then runs
        // at once on the calling thread, with mediaPath moved to the copy.
        if (errFile.exists() && errTargetFile.exists()){//读取错误记录。已压缩失败
            item.mediaPath = errTargetPath;
            listener.onError("compress failed");
            return;
        }
        final File file = new File(targetPath);
        // A target of 0 or 1 bytes is treated as not compressed and is deleted, so the transcode
        // below runs again.
        if (file.exists() && file.length() > 1){//已经压缩成功。
            item.mediaPath = targetPath;
            listener.onFinish();
            return;
        }else {
            file.delete();
        }
        // 分辨率为：544*304
        // 压缩视频配置
        // crf  Constant Rate Factor
        // One argument each, so a path with spaces stays a single argument.
        String[] cmd = {"ffmpeg", "-y", "-i", sourcePath, "-vcodec", "libx264", "-vprofile", "high", "-vlevel", "2.1", "-coder", "1", "-preset", "ultrafast", "-refs", "4", "-crf", "28",
                "-acodec", "copy", "-s", "544x304", "-aspect", "16:9", "-keyint_min", "2",
                tempPath};
        // ffmpeg writes to tempPath, not targetPath. The target therefore appears only through the
        // rename after a zero exit code, and a half-written output is never taken as a finished
        // result.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Blocks this worker thread until ffmpeg finishes; by the code below, 0 means
                // success and any other value means failure.
                int result = FFMpegAgent.executeCommandLine(cmd);

                if (result == 0) {
                    final File tempFile = new File(tempPath);
                    // mediaPath is changed on this worker thread before onFinish posts
                    // VIDEO_COMPRESS_FINISH, so the handler reads the new path when it reports the
                    // size.
                    tempFile.renameTo(file);
                    item.mediaPath = targetPath;
                    listener.onFinish();
                }else {
                    // An old marker or copy is removed before a new copy is made, so the pair the
                    // next call checks comes from this failure.
                    if (errFile.exists()){
                        errFile.delete();
                    }
                    if (errTargetFile.exists()){
                        errTargetFile.delete();
                    }

                    // The original file is copied under the id-based name, keeping its own
                    // extension. The marker is created only after the copy.
                    Utils.copyFile(item.mediaPath,errTargetPath);

                    try {
                        errFile.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    item.mediaPath = errTargetPath;
                    listener.onError("compress failed");
                    return;
                }
            }
        }.start();
    }

    /**
     * Runs on the handler's thread for the message codes posted by the listeners and the worker
     * threads in this activity.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void initHandler(Message msg) {
        switch (msg.what) {
            // Moves the seek bar to the current position in ms and reposts itself every 500 ms.
            // The loop stops once ivPlay is deselected (pause or completion) or the activity is
            // destroyed.
            case REFRESH_PROGRESS:
                sbProgress.setProgress(videoView.getCurrentPosition());
                tvTimeNow.setText(DateUtil.timeFormat(String.valueOf(videoView
                        .getCurrentPosition() / 1000)));
                if (!isDestroyed() && ivPlay.isSelected()) {
                    getHandler().sendEmptyMessageDelayed(
                            REFRESH_PROGRESS,
                            500);
                }
                break;
            // Does nothing if playback was paused while the message was pending, so the bars stay
            // up while paused.
            case HIDE_UI:
                if (!isDestroyed() && ivPlay.isSelected()) {
                    hideProgressUI();
                }
                break;
            case VIDEO_COMPRESS_FINISH:
                // arg1 1 is the failure case. The dialog shows the size of the copied original,
                // and OK still selects the item (now pointing at the copy) and returns RESULT_OK
                // with "ORIGINAL" true.
                if (msg.arg1 == 1) {
                // 压缩失败，弹框提示
                    dialog.dismiss();
                    Builder customBuilder = new CustomDialog.Builder(this);
                    customBuilder.setMessage(String.format(Utils.getString(this, R.string.fhsprite_photoselector_video_send_uncompress_size_tip),
                            Utils.getIntegerFileSizeDescription(new File(item.mediaPath).length())))
                            .setNegativeButton(R.string.fhsprite_photoselector_item_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            MediaCache.tempSelectMedia.add(item);
                                            Intent data = new Intent();
                                            data.putExtra("ORIGINAL", true);
                                            setResult(RESULT_OK, data);
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }
                            )
                            .setPositiveButton(R.string.fhsprite_photoselector_topbar_cancle, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                } else if (msg.arg1 == 0) {
                // 压缩成功，弹框确认后执行Activity的返回操作
                    dialog.dismiss();
                    // Success case. The dialog shows the size of the compressed file that
                    // mediaPath now points to, and OK selects the item and returns RESULT_OK.
                    Builder customBuilder = new CustomDialog.Builder(this);
                    customBuilder.setMessage(String.format(Utils.getString(this, R.string.fhsprite_photoselector_video_send_size_tip), Utils.getIntegerFileSizeDescription(new File(item.mediaPath).length())))
                            .setNegativeButton(R.string.fhsprite_photoselector_item_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MediaCache.tempSelectMedia.add(item);
                                            Intent data = new Intent();
                                            data.putExtra("ORIGINAL", true);
                                            setResult(RESULT_OK, data);
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }
                            )
                            .setPositiveButton(R.string.fhsprite_photoselector_topbar_cancle, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }
                break;

            case REFRESH_PIC:
                String url;
                if(item.thumbnailPath.startsWith("http")){
                    url = item.thumbnailPath;
                }else{
                    url = "file://" + item.thumbnailPath;
                }

                Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false)
                        .fitCenter().into(imageView);
                break;
        }
    }

    /**
     * A base with no-op callbacks. Callers override only what they need, and each override here
     * calls super before posting its message.
     */
    class MyVideoCompressListener {
        void onFinish() {

        }

        void onError(String errMessage) {

        }
    }

    /**
     * Each slide moves a bar by its own full height in 300 ms. The hide animations move the top
     * bar up by -1.0 and the bottom bar down by 1.0, and the show animations start from those
     * offsets and return to 0.
     */
    private void initAnim(){
        mHideAnimTop = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        mHideAnimTop.setDuration(300);

        mHideAnimBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHideAnimBottom.setDuration(300);

        mShowAnimTop = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAnimTop.setDuration(300);

        mShowAnimBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAnimBottom.setDuration(300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity that returns RESULT_OK also closes this one, whatever the request
        // code.
        if(resultCode == RESULT_OK){
            finish();
        }
    }

}
