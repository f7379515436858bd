/*
 * Shows a grid of device media for the user to pick from, up to a maximum count, and reports the
 * result through MediaSelector. initLayout reads the launch settings and starts an AlbumHelper
 * bucket query. Placeholder cells show until the query's callback fills the static dataList, sorts
 * it newest first and posts a handler message that rebinds the adapter. Taps add to or remove from
 * the shared MediaCache.tempSelectMedia, which drives the send and preview counts. The folder
 * popup switches the grid to one bucket, and the camera cell and preview button hand off to
 * GalleryActivity. A loader callback refreshes single visible cells through the same handler.
 */
package com.welmerex.sprite.sdk.photoselect.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.sprite.sdk.photoselect.MediaSelector;
import com.welmerex.sprite.sdk.photoselect.R;
import com.welmerex.sprite.sdk.photoselect.adapter.PhotoGridAdapter;
import com.welmerex.sprite.sdk.photoselect.imageloader.GlideImageLoader;
import com.welmerex.sprite.sdk.photoselect.imageloader.PhotoPicker;
import com.welmerex.sprite.sdk.photoselect.listener.PauseOnScrollListener;
import com.welmerex.sprite.sdk.photoselect.util.ActivityUtil;
import com.welmerex.sprite.sdk.photoselect.util.AlbumHelper;
import com.welmerex.sprite.sdk.photoselect.util.GridSpacingItemDecoration;
import com.welmerex.sprite.sdk.photoselect.util.ImageBucket;
import com.welmerex.sprite.sdk.photoselect.util.ListImageDirPopupWindow;
import com.welmerex.sprite.sdk.photoselect.util.MediaCache;
import com.welmerex.sprite.sdk.photoselect.util.MediaItem;
import com.welmerex.sprite.sdk.photoselect.util.MediaLoadThreadManager;
import com.welmerex.sprite.sdk.photoselect.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Receives folder choices from ListImageDirPopupWindow through selected(), which switches the grid
 * between all media and one bucket.
 */
public class FHSpriteAlbumActivity extends BaseActivity
        implements ListImageDirPopupWindow.OnImageDirSelected {
    /**
     * Handler message codes handled in initHandler. They are separate from the request codes
     * below, so sharing the value 1 with TAKEPHOTO_RESULT does not clash.
     */
    private static final int NOTIFY_DATASET_CHANGED = 1;
    private static final int REFRESH_MEDIA_THUMB = 2;
    /**
     * Intent extra keys read in initData, so callers launching this activity must use these keys.
     */
    public static final String SHOW_CAMERA = "showcamera";
    public static final String SHOW_ORIGINAL = "showoriginal";
    public static final String AllOW_VIDEO = "allowvideo";
    public static final String AllOW_GIF = "allowgif";
    public static final String MEDIA_SELECTIMAGE = "selectimage";

    public static final String MEDIA_TYPE = "mediatype";
    public static final String CALLBACK_ID = "callbackid";
    public static final String MAX_SIZE = "maxsize";
    /**
     * Request codes matched in onActivityResult. ADD_MEDIA_RESULT is used both after the camera
     * and for the preview hand-off to GalleryActivity.
     */
    public static final int TAKEPHOTO_RESULT = 1;
    public static final int ADD_MEDIA_RESULT = 2;

    private AlbumHelper helper;
    private List<ImageBucket> contentList;
    /**
     * Static, so it outlives the activity. It holds every item from every bucket once loading
     * ends, or placeholders before that, and onDestroy empties it.
     */
    public static ArrayList<MediaItem> dataList = new ArrayList<MediaItem>();
    /**
     * Refers to whichever list the grid is showing, either dataList itself or one bucket's
     * mediaList; assignment shares the list rather than copying it.
     */
    public static List<MediaItem> currentDataList = new ArrayList<MediaItem>();

    private PhotoGridAdapter gridImageAdapter;
    private TextView photoAlbum, preview;
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    /**
     * Reset to false whenever the selection becomes empty, and updated from GalleryActivity's
     * ORIGINAL extra.
     */
    public boolean mIsHd = false; // 原图
    public boolean mShowOriginal = true;
    private boolean mShowCamera = false;
    private boolean mAllowVideo = false;
    private boolean mAllowGIF = false;
    private boolean mSelectImage = false;

    private RecyclerView recyclerView;
    private RelativeLayout bottomLayout;
    /**
     * Label prefix for the send button, taken from MediaSelector.mSendingString in initData.
     */
    public static String sendString;
    /**
     * The launching intent. PreviewListener later retargets and reuses this same object.
     */
    private Intent intent;
    /**
     * Used as the limit of 9 when MAX_SIZE is absent from the intent.
     */
    private int maxSize = 9;
    private int callbackId;
    private MediaSelector.SpecifyMediaType mChooseMediaType =
            MediaSelector.SpecifyMediaType.NORMAL;// 指定选择视频或gif还是普通图片

    private boolean needFakeData =
            false; // 数据解析完成之前用fake数据显示在表格里

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        showLeftBtnLayout();
        mobark_righttitle.setVisibility(View.VISIBLE);
        setTitle(Utils.getString(this, R.string.fh_sprite_tv_photo_picturetitle));
        // initListener and isShowOkBt use gridImageAdapter and preview, so initLayout must already
        // have created them by this point.
        initListener();
        isShowOkBt();

        // Registers for per-item load completions; onDestroy detaches it again with null.
        MediaLoadThreadManager.getInstance().setTaskListener(listener);
    }

    /**
     * Must run before the adapter is built, since initLayout passes dataList, maxSize and the
     * camera flag into PhotoGridAdapter.
     */
    private void initData() {
        intent = getIntent();
        maxSize = intent.getIntExtra(MAX_SIZE, 9);
        callbackId = intent.getIntExtra(CALLBACK_ID, -1);
        mShowOriginal = intent.getBooleanExtra(SHOW_ORIGINAL, true);

        mShowCamera = intent.getBooleanExtra(SHOW_CAMERA, false);
        mAllowVideo = intent.getBooleanExtra(AllOW_VIDEO, false);
        mAllowGIF = intent.getBooleanExtra(AllOW_GIF, false);
        mSelectImage = intent.getBooleanExtra(MEDIA_SELECTIMAGE, false);

        // If MEDIA_TYPE is missing this is null, no branch below matches, and type and gifFlag
        // both stay 0.
        mChooseMediaType = (MediaSelector.SpecifyMediaType) intent.getSerializableExtra(MEDIA_TYPE);

        sendString = MediaSelector.mSendingString;

        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

        int type = 0;// 普通图片
        int gifFlag = 0;// 不处理

        // For example, NORMAL with video disallowed and GIF allowed gives type 1 and gifFlag 0.
        // ONLT_VIDEO gives 2 and 0, and ONLY_GIF gives 1 and 2.
        if (mChooseMediaType == MediaSelector.SpecifyMediaType.NORMAL) {// 普通图片

            type = mAllowVideo ? 0 : 1;// 是否允许加入视频选项
            gifFlag = mAllowGIF ? 0 : 1;// 是否允许加入GIF选项
        } else if (mChooseMediaType == MediaSelector.SpecifyMediaType.ONLT_VIDEO) {// 视频

            type = 2;// 仅视频
            gifFlag = 0;// 不处理
        } else if (mChooseMediaType == MediaSelector.SpecifyMediaType.ONLY_GIF) {// gif

            type = 1;// 仅图片
            gifFlag = 2;// 仅gif
        }

        // The returned flag decides whether placeholders are added below. The callback replaces
        // dataList's contents and posts NOTIFY_DATASET_CHANGED, so the grid is rebound in
        // initHandler.
        needFakeData = helper.getImagesBucketList(false, type, gifFlag, new AlbumHelper.GetImageBucketListListener() {
            @Override
            public void onFinish(List<ImageBucket> list) {
                contentList = list;
                dataList.clear();

                // Earlier selections are copied out and the shared list emptied. Items from this
                // load whose mediaPath matches are re-marked and put back, so the list ends up
                // holding this load's objects.
                ArrayList<MediaItem> selected = new ArrayList<>();
                selected.addAll(MediaCache.tempSelectMedia);
                MediaCache.tempSelectMedia.clear();

                for (int i = 0; i < contentList.size(); i++) {
                    List<MediaItem> imageList = contentList.get(i).mediaList;
                    dataList.addAll(imageList);
                    //恢复之前选中的图片
                    for (MediaItem mediaItem : imageList) {
                        // A nested scan, so the cost grows with the item count times the number of
                        // previous selections.
                        for (MediaItem select : selected) {
                            if (mediaItem.mediaPath.equals(select.mediaPath)) {
                                mediaItem.isSelected = true;
                                MediaCache.tempSelectMedia.add(mediaItem);
                            }
                        }
                    }
                }

                needFakeData = false;
                // Sorted newest first by modifiedDate through ImageItemComparator.
                Collections.sort(dataList, new ImageItemComparator());
                getHandler().sendEmptyMessage(NOTIFY_DATASET_CHANGED);
            }
        });

        PhotoPicker.init(new GlideImageLoader());
        // Twenty empty-path PIC items fill the grid while loading; the dataList.clear() in
        // onFinish removes them.
        if (needFakeData) {
            for (int i = 0; i < 20; i++) {
                MediaItem fakeData = new MediaItem(MediaItem.TYPE.PIC);
                fakeData.mediaPath = "";
                dataList.add(fakeData);
            }
        }
    }


    @Override
    public void onBackPressed() {
        hideProgressBar();
        // The send button passes false and mIsHd; backing out passes true and never the
        // original-quality flag.
        MediaSelector.doCallBack(true, false, callbackId);
        finish();
    }


    /**
     * isDestroyed needs API 17, hence the TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void initHandler(android.os.Message message) {

        switch (message.what) {
            case NOTIFY_DATASET_CHANGED:
                // A message may be handled after the activity is destroyed, so the views are left
                // alone in that case.
                if (!isDestroyed()) {
                    gridImageAdapter.setData(dataList);
                    // Reset to the full list, which also replaces any folder chosen before loading
                    // finished.
                    currentDataList = dataList;
                    recyclerView.setAdapter(gridImageAdapter);
                    recyclerView.invalidate();
                    hideProgressBar();
                }
                break;
            case REFRESH_MEDIA_THUMB:
                // arg1 is an index among attached children, not an adapter position. For example,
                // with first visible position 12 and the item at 15, arg1 is 3.
                View view = recyclerView.getChildAt(message.arg1);
                if (view != null && !isDestroyed()) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder != null) {
                        // Loads the thumbnail path carried in obj into that cell's image view.
                        gridImageAdapter.childLoadPic(1, ((PhotoGridAdapter.PhotoViewHolder) holder).imageView,
                                (String) message.obj);
                    }
                }
                break;
        }

    }

    @Override
    public void initLayout() {
        // initData runs first so the flags and dataList exist before the adapter below is built.
        initData();
        setContentView(R.layout.fhsprite_photoselector_plugin_camera_album);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        photoAlbum = findViewById(R.id.fhsprite_photoselector_album_photo);
        photoAlbum.setOnClickListener(new AlbumListener());

        preview = findViewById(R.id.fhsprite_photoselector_preview);
        preview.setOnClickListener(new PreviewListener());

        bottomLayout =
                findViewById(R.id.fhsprite_photoselector_bottom_layout);
        recyclerView =
                findViewById(R.id.fhsprite_photoselector_myGrid);

        gridImageAdapter = new PhotoGridAdapter(
                this,
                dataList, maxSize,
                mShowCamera ?
                        PhotoGridAdapter.FIRST_VIEW_TYPE.CAMERA : PhotoGridAdapter.FIRST_VIEW_TYPE.NONE);


        gridImageAdapter.setAlbumActivity(this);
        // The progress bar stays up until NOTIFY_DATASET_CHANGED hides it.
        if (dataList.size() == 0 || needFakeData) {
            showProgressBar();
        }

        // Three columns on phones and six where ActivityUtil.isPad reports a tablet, with 2dp
        // spacing between cells.
        int spanCount = 3;
        if (ActivityUtil.isPad(this)) {
            spanCount = 6;
        }
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);

        recyclerView.setLayoutManager(manager);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount,
                Utils.dp2px(2, this), false));
        recyclerView.setAdapter(gridImageAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Scroll pausing is added only when PhotoPicker, initialised in initData, returns an
        // instance.
        if (PhotoPicker.getInstance() != null) {
            recyclerView.addOnScrollListener(new PauseOnScrollListener(
                    PhotoPicker.getInstance().getImageLoader()));
        }

    }

    private void initListener() {
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The camera cell is wired only when SHOW_CAMERA was set, matching the FIRST_VIEW_TYPE
        // chosen in initLayout.
        if (mShowCamera) {
            gridImageAdapter.setFirstViewClickListener(new PhotoGridAdapter.FirstViewClickListener() {
                @Override
                public void onFirstViewClick() {
                    Intent getImageByCamera =
                            new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // EXTRA_OUTPUT makes the capture go to a new file at this path, and the result
                    // comes back as TAKEPHOTO_RESULT.
                    String path = Utils.getPhotoFileName(FHSpriteAlbumActivity.this);
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(Utils.createNewFile(path)));
                    startActivityForResult(getImageByCamera, TAKEPHOTO_RESULT);
                }
            });
        }

        gridImageAdapter.setOnItemClickListener(new PhotoGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CheckBox checkBox, int position, boolean isChecked, View cover) {
                MediaItem mediaItem = gridImageAdapter.getItem(position);

                if (isChecked) {
                    // The limit is checked first. With maxSize 9 and 9 already chosen, the tenth
                    // tap is reverted with a toast.
                    if (MediaCache.tempSelectMedia.size() >= maxSize) {

                        checkBox.setChecked(false);
                        cover.setSelected(false);
                        showToast(Utils.getString(FHSpriteAlbumActivity.this,
                                R.string.fhsprite_photoselector_photo_morenumberpicture));
                    } else {//在限制的数量之内
                        // Paths that failed before, and files no longer on disk, cannot be chosen.
                        if (MediaCache.failedPics.contains(mediaItem.mediaPath)) {
                            checkBox.setChecked(false);
                            cover.setSelected(false);
                            showToast(FHSpriteAlbumActivity.this,
                                    R.string.fhsprite_photoselector_photo_invalidpicture);
                        } else if (!new File(mediaItem.mediaPath).exists()) {
                            checkBox.setChecked(false);
                            cover.setSelected(false);
                            showToast(Utils.getString(FHSpriteAlbumActivity.this,
                                    R.string.fhsprite_photoselector_media_file_not_exits));
                        } else {//现在选中,这个时候把图片存下来
                            mediaItem.isSelected = true;
                            checkBox.setChecked(true);
                            cover.setSelected(true);

                            // Guarded so that a repeated check does not add the same item twice.
                            if (!MediaCache.tempSelectMedia.contains(mediaItem))
                                MediaCache.tempSelectMedia.add(mediaItem);
                            mobark_righttitle.setText(sendString + "(" + MediaCache.tempSelectMedia.size() + "/" + maxSize + ")");
                        }
                    }

                } else {//删除已缓存
                    mediaItem.isSelected = false;
                    checkBox.setChecked(false);
                    cover.setSelected(false);
                    MediaCache.tempSelectMedia.remove(mediaItem);
                    // Clearing the last selection also turns the original-quality flag off.
                    if (MediaCache.tempSelectMedia.size() == 0) {
                        mIsHd = false;
                    }
                    mobark_righttitle.setText(sendString + "(" + MediaCache.tempSelectMedia.size() + "/" + maxSize + ")");
                }

                // Refreshes the send and preview buttons after every tap, whether it was accepted
                // or not.
                isShowOkBt();

            }
        });

        mobark_righttitle.setOnClickListener(new AlbumSendListener());
    }

    /**
     * The title always shows the count over the limit; for example, 3 of 9 gives sendString(3/9)
     * and a preview label ending in (3). With nothing chosen, both buttons become unclickable and
     * the preview label loses its count.
     */
    public void isShowOkBt() {

        if (MediaCache.tempSelectMedia.size() > 0) {
            mobark_righttitle.setText(
                    sendString + "(" + MediaCache.tempSelectMedia.size() + "/" + maxSize + ")");
            preview.setText(Utils.getString(this, R.string.fhsprite_photoselector_photo_preview) + "(" + MediaCache.tempSelectMedia.size() + ")");
            preview.setPressed(true);
            preview.setClickable(true);
            mobark_righttitle.setPressed(true);
            mobark_righttitle.setClickable(true);
        } else {
            mobark_righttitle.setText(
                    sendString + "(" + MediaCache.tempSelectMedia.size() + "/" + maxSize + ")");
            preview.setText(Utils.getString(this, R.string.fhsprite_photoselector_photo_preview));
            preview.setPressed(false);
            preview.setClickable(false);
            mobark_righttitle.setPressed(false);
            mobark_righttitle.setClickable(false);
        }
    }

    /**
     * 发送按钮
     *
     */
    private class AlbumSendListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reports the selection with the current original-quality flag and closes.
            MediaSelector.doCallBack(false, mIsHd, callbackId);
            finish();
        }
    }

    private class PreviewListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Acts only when something is selected. It reuses the launching intent, so that
            // intent's own extras reach GalleryActivity along with these.
            if (MediaCache.tempSelectMedia.size() > 0) {
                intent.setClass(FHSpriteAlbumActivity.this, GalleryActivity.class);
                intent.putExtra("position", "from_album_p");
                intent.putExtra("maxSize", maxSize);
                intent.putExtra("isHd", mIsHd);
                intent.putExtra(SHOW_ORIGINAL, mShowOriginal);

                startActivityForResult(intent, ADD_MEDIA_RESULT);
            }
        }

    }

    @Override
    protected void onResume() {
        // Refreshes cells and counts on returning to the foreground, for instance from
        // GalleryActivity, because the selection lives in shared MediaCache state.
        gridImageAdapter.notifyDataSetChanged();
        isShowOkBt();
        super.onResume();
    }

    private class AlbumListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The popup is built on first open, from contentList as it stands at that moment.
            if (mListImageDirPopupWindow == null) {
                initListDirPopupWindw();
            }
            mListImageDirPopupWindow.setAnimationStyle(R.style.fhsprite_photoselector_anim_popup_dir);
            // Shown anchored to the bottom bar.
            mListImageDirPopupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);

        }
    }

    private void initListDirPopupWindw() {
        mListImageDirPopupWindow = new ListImageDirPopupWindow(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, contentList,
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.fhsprite_photoselector_list_dir, null));

        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    @Override
    public void selected(ImageBucket floder) {
        // A null bucket means the full list. A chosen bucket is sorted in place, newest first,
        // before it is shown.
        if (floder == null) {
            gridImageAdapter.setData(dataList);
            currentDataList = dataList;
            photoAlbum.setText(Utils.getString(this, R.string.fhsprite_photoselector_photo_all));
        } else {
            Collections.sort(floder.mediaList, new ImageItemComparator());
            gridImageAdapter.setData(floder.mediaList);
            currentDataList = floder.mediaList;
            photoAlbum.setText(floder.bucketName);
        }
        gridImageAdapter.notifyDataSetChanged();
        mListImageDirPopupWindow.dismiss();
        // Passes the choice to the popup's adapter so that its checked folder follows the
        // selection.
        mListImageDirPopupWindow.adapter.setAlbumChecked(floder);
        mListImageDirPopupWindow.adapter.notifyDataSetChanged();
        isShowOkBt();
    }

    @Override
    protected void onDestroy() {

        // dataList is static, so the selection flags are cleared on its items and the list is
        // emptied. A later instance then starts without these items, and the loader listener is
        // detached.
        for (MediaItem item : dataList) {
            if (item.isSelected) {
                item.isSelected = false;
            }
        }

        dataList.clear();

        MediaLoadThreadManager.getInstance().setTaskListener(null);
        super.onDestroy();
    }

    public class ImageItemComparator implements Comparator<MediaItem> {

        @Override
        public int compare(MediaItem imageItem1, MediaItem imageItem2) {
            // Null items compare equal. Otherwise the larger modifiedDate sorts first; for
            // example, 200 against 100 returns -1.
            if (imageItem1 == null || imageItem2 == null)
                return 0;

            if (imageItem1.modifiedDate == imageItem2.modifiedDate)
                return 0;
            else if (imageItem1.modifiedDate > imageItem2.modifiedDate)
                return -1;
            else
                return 1;
        }

    }

    /**
     * Called when an item's media load finishes. Only items inside the visible adapter range get a
     * refresh message.
     */
    MediaLoadThreadManager.TaskFinishCallback listener = new MediaLoadThreadManager.TaskFinishCallback() {
        @Override
        public void onTaskFinish(MediaItem dataHolder) {
            RecyclerView.LayoutManager m =
                    recyclerView.getLayoutManager();
            if (m instanceof GridLayoutManager) {
                // The cast holds because GridLayoutManager extends LinearLayoutManager, which
                // provides the visible-range queries.
                LinearLayoutManager manager = (LinearLayoutManager) m;
                int firstItem =
                        manager.findFirstVisibleItemPosition();
                int lastItem =
                        manager.findLastVisibleItemPosition();
                int listPosition = gridImageAdapter.getItemPosition(dataHolder);
                if (listPosition >= firstItem
                        && listPosition <= lastItem) {
                    android.os.Message msg = new android.os.Message();
                    msg.what = REFRESH_MEDIA_THUMB;
                    // Converted to a child index, because initHandler looks the cell up with
                    // getChildAt.
                    msg.arg1 = listPosition - firstItem;
                    msg.obj = dataHolder.thumbnailPath;
                    getHandler().
                            sendMessage(msg);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKEPHOTO_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera output is at the path recorded when the camera was opened, and a
                    // media-scanner broadcast adds that file to the gallery before the preview
                    // opens.
                    String path = Utils.getWorkCirlePhotoPath();
                    Intent intentBroadcast = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(path));
                    intentBroadcast.setData(uri);
                    sendBroadcast(intentBroadcast);

                    // A new PIC item for the captured file goes to GalleryActivity, whose result
                    // comes back as ADD_MEDIA_RESULT.
                    MediaItem image = new MediaItem(MediaItem.TYPE.PIC);
                    image.mediaPath = path;

                    Intent intent = new Intent(FHSpriteAlbumActivity.this,
                            GalleryActivity.class);
                    intent.putExtra("position", "from_camera");
                    intent.putExtra("image", image);
                    intent.putExtra(SHOW_ORIGINAL, mShowOriginal);
                    startActivityForResult(intent, ADD_MEDIA_RESULT);
                }
                break;
            case ADD_MEDIA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // Accepting in GalleryActivity sends at once, using its ORIGINAL extra rather
                    // than mIsHd.
                    MediaSelector.doCallBack(
                            false,
                            data.getBooleanExtra("ORIGINAL", false),
                            callbackId);
                    finish();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // On cancel, the original-quality choice from the gallery is kept only while
                    // something is selected, and it resets to false when no data comes back.
                    if (MediaCache.tempSelectMedia.size() > 0) {
                        if (data == null) {
                            mIsHd = false;
                        } else {
                            mIsHd = data.getBooleanExtra("ORIGINAL", false);
                        }
                    }

                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
