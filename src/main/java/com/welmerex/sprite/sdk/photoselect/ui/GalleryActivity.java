/*
 * Shows media items full screen in a pager so the user can tick or untick them and then send or go
 * back. The "position" extra picks one of three modes: the current selection (preview), the whole
 * album list starting at the "ID" index, or a single camera picture. Selection is shared through
 * the static MediaCache.tempSelectMedia list and each item's isSelected flag. The select box, the
 * original-size box, the send button text and the title are all recomputed from that shared state.
 * Send and back both remove unticked items from the list before returning the ORIGINAL flag.
 */
package com.welmerex.sprite.sdk.photoselect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.welmerex.sprite.sdk.photoselect.MediaSelector;
import com.welmerex.sprite.sdk.photoselect.R;
import com.welmerex.sprite.sdk.photoselect.adapter.MediaCenterPageAdapter;
import com.welmerex.sprite.sdk.photoselect.util.FileHelper;
import com.welmerex.sprite.sdk.photoselect.util.MediaCache;
import com.welmerex.sprite.sdk.photoselect.util.MediaItem;
import com.welmerex.sprite.sdk.photoselect.util.Utils;
import com.welmerex.sprite.sdk.photoselect.widget.HackyViewPager;

import java.io.File;
import java.util.ArrayList;

/**
 * 图库
 */
public class GalleryActivity extends BaseActivity {

    /**
     * Values of the "position" extra. A value matching none of the three constants is handled the
     * same as FROM_CAMERA in onCreate.
     */
    public static final String FROM_CAMERA = "from_camera";

    public static final String FROM_ALBUM_PREVIEW = "from_album_p";

    public static final String FROM_ALBUM_ALL = "from_album_a";

    private MediaCenterPageAdapter adapter;

    /**
     * Index of the page on screen. It stays 0 in preview and camera modes.
     */
    private int location = 0;

    private CheckBox choosePhoto;

    private CheckBox chooseOriginal;

    private HackyViewPager pager;

    private MediaItem imgItem;

    /**
     * Camera picture path; set only in camera mode and read by GallerySendListener.
     */
    private String path;

    private String mFrom;

    /**
     * Cap on selected items, taken from the "maxSize" extra (default 9) and shown in the send
     * button as "(n/max)".
     */
    private int maxSize = 9;//最大件数

    private boolean mIsHd = false;

    private Intent intent;

    /**
     * Send button label prefix, taken from MediaSelector.mSendingString.
     */
    private String txtOfRightText;
    
    /**
     * When false, the original-size box is hidden in initLayout and onPageSelected never shows it
     * again.
     */
    private boolean mShowOriginal = true;
    
    RelativeLayout photo_relativeLayout;

    /**
     * Send handler. In camera mode it appends a new selected item for the camera path to the
     * shared list. Other modes first prune unticked items. Both return RESULT_OK with the original
     * box state.
     */
    private class GallerySendListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            showProgressBar();
            if(FROM_CAMERA.equals(mFrom)){
                MediaItem item=new MediaItem(MediaItem.TYPE.PIC);
                item.mediaPath=path;
                item.isSelected=true;
                MediaCache.tempSelectMedia.add(item);
                Intent intent = new Intent();
                intent.putExtra("ORIGINAL", chooseOriginal.isChecked());
                setResult(RESULT_OK, intent);
                finish();
            }else{
                freshSelectedImg();
                Intent intent = new Intent();
                intent.putExtra("ORIGINAL",chooseOriginal.isChecked());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Removes every item whose isSelected is false from the shared list. Example: flags [T,F,T]
     * check index 2 (kept), then index 1 (removed), then index 0 (kept), leaving two items.
     */
    protected void freshSelectedImg() {
        // 从后向前删除未选中的项，避免删除后索引错位
        int size=MediaCache.tempSelectMedia.size();
        for(int i=0;i<size;i++){
            boolean tempIsSelected=MediaCache.tempSelectMedia.get(size-i-1).isSelected;
            if(!tempIsSelected){//未选中
                MediaCache.tempSelectMedia.remove(size-i-1);
            }
        }
    }

    /**
     * Flips the current item's flag first. List membership, the cap and the failed-picture check
     * apply only when defaultval is true. In preview mode only the flag changes, so an unticked
     * page stays in the list and can be ticked again.
     */
    private class CheckLinstener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            imgItem.isSelected=!imgItem.isSelected;
            if(defaultval){
                if(imgItem.isSelected){//选中
                    // In album mode the list holds the ticked items, so its size is the count to
                    // test against the cap. At the cap the flip is undone and the box is unticked.
                    if(MediaCache.tempSelectMedia.size()>=maxSize){
                        ((CheckBox)v).setChecked(false);
                        imgItem.isSelected=false;
                        showToast(GalleryActivity.this,
                                R.string.fhsprite_photoselector_photo_morenumberpicture);
                    }else{
                        // Paths recorded in MediaCache.failedPics cannot be selected.
                        if(MediaCache.failedPics.contains(imgItem.mediaPath)){
                            ((CheckBox)v).setChecked(false);
                            imgItem.isSelected=false;
                            showToast(GalleryActivity.this,
                                    R.string.fhsprite_photoselector_photo_invalidpicture);
                        }else{
                            MediaCache.tempSelectMedia.add(imgItem);
                            if(chooseOriginal.isChecked()){
                                // Sums the size strings of the selected items, parsed as longs, to
                                // show the total byte size beside the original label.
                                long mSelectChoosedSize = 0;
                                for (MediaItem item : MediaCache.tempSelectMedia) {
                                    if (item.isSelected) {
                                        //计算字节大小
                                        mSelectChoosedSize = mSelectChoosedSize+ Long.parseLong(item.size);
                                    }
                                }
                                chooseOriginal.setText("  "+Utils.getString(GalleryActivity.this, R.string.fhsprite_photoselector_tv_photo_bottomC2)
                                        + "(" + FileHelper.FormetFileSize(mSelectChoosedSize) + ")");
                            }
                        }
                    }
                }else{
                    //取消选中
                    MediaCache.tempSelectMedia.remove(imgItem);
                    if(chooseOriginal.isChecked()){
                        // Adding every size and then subtracting the unticked ones leaves the
                        // total of the ticked items.
                        long mSelectChoosedSize = 0;
                        for (MediaItem item : MediaCache.tempSelectMedia) {
                            mSelectChoosedSize = mSelectChoosedSize+ Long.parseLong(item.size);
                            if (!item.isSelected) {
                                //计算字节大小
                                mSelectChoosedSize = mSelectChoosedSize - Long.parseLong(item.size);
                            }
                        }
                        // A total of 0 shows the label without a size.
                        if(mSelectChoosedSize!=0){
                            chooseOriginal.setText("  "+Utils.getString(GalleryActivity.this, R.string.fhsprite_photoselector_tv_photo_bottomC2)
                                    + "(" + FileHelper.FormetFileSize(mSelectChoosedSize) + ")");
                        }else{
                            chooseOriginal.setText("  "+Utils.getString(GalleryActivity.this, R.string.fhsprite_photoselector_tv_photo_bottomC2));
                        }
                    }
                }
            }
            isShowOkBt();

        }
    }

    /**
     * True only in album mode, where ticking also adds or removes the item from the shared list.
     */
    private boolean defaultval;//checkbox是否具有默认值方法的标志

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate; initLayout and initButtonCallBack use intent,
        // mIsHd, mShowOriginal and mFrom.
        intent=getIntent();
        maxSize=intent.getIntExtra("maxSize",9);
        mIsHd = intent.getBooleanExtra("isHd", false);

        mFrom=intent.getStringExtra("position");
        mShowOriginal = intent.getBooleanExtra("showoriginal", true);
        txtOfRightText = MediaSelector.mSendingString;
        super.onCreate(savedInstanceState);
        
        showLeftBtnLayout();
        mobark_righttitle.setVisibility(View.VISIBLE);
        mobark_righttitle.setOnClickListener(new GallerySendListener());

        isShowOkBt();

        pager=(HackyViewPager)findViewById(R.id.fhsprite_photoselector_gallery01);
        pager.setOnPageChangeListener(pageChangeListener);


        // The preview pager runs over the shared selection list itself, so unticking there only
        // changes flags until freshSelectedImg runs.
        if(FROM_ALBUM_PREVIEW.equals(mFrom)){
            //预览进入
            adapter=new MediaCenterPageAdapter();
            adapter.setData(MediaCache.tempSelectMedia);
            setTitle("1" + "/" + MediaCache.tempSelectMedia.size());
            defaultval=false;
        }else if(FROM_ALBUM_ALL.equals(mFrom)){
            //图库进入
            adapter=new MediaCenterPageAdapter();
            adapter.setData(FHSpriteAlbumActivity.currentDataList);
            //图库进入选中的在所有图片的位置
            location=intent.getIntExtra("ID",0);
            location=adapter.getItemPosition(FHSpriteAlbumActivity.currentDataList.get(location));
            setTitle(location + 1 + "/" + adapter.getCount());
            defaultval=true;
        }else{
            //拍照图库进入
            choosePhoto.setVisibility(View.GONE);
            MediaItem item=intent.getParcelableExtra("image");

            ArrayList<MediaItem> list=new ArrayList<MediaItem>();
            item.isSelected=true;
            list.add(item);
            adapter=new MediaCenterPageAdapter();
            adapter.setData(list);
            setTitle("1" + "/" + 1);
            // 显示按钮
            mobark_righttitle.setText(txtOfRightText);
            mobark_righttitle.setPressed(true);
            mobark_righttitle.setClickable(true);
            path=item.mediaPath;
        }
        pager.setAdapter(adapter);
        
        int pageMargin = getResources().getDimensionPixelOffset(
				R.dimen.fhsprite_photoselector_indicator_right_padding);
        
        pager.setPageMargin(pageMargin);
        pager.setCurrentItem(location);
        // Syncs the select box with the item the pager starts on.
        imgItem=adapter.getItem(location);
        if(imgItem!=null){
            if (imgItem.isSelected) {
                choosePhoto.setChecked(true);
            } else{
                choosePhoto.setChecked(false);
            }
        }

        // Back (this button or the system key) prunes unticked items like send, but returns
        // RESULT_CANCELED, still with the ORIGINAL flag.
        backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                freshSelectedImg();
                hideProgressBar();
                Intent intent = new Intent();
                intent.putExtra("ORIGINAL", chooseOriginal.isChecked());
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        freshSelectedImg();
        hideProgressBar();
        Intent intent = new Intent();
        intent.putExtra("ORIGINAL", chooseOriginal.isChecked());
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Keeps location, the select box, the title and imgItem in step with the visible page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            location = position;
            choosePhoto.setChecked(adapter.getItem(position).isSelected);
            setTitle((location + 1) + "" + "/" + adapter.getCount());
            imgItem=adapter.getItem(position);
            // GIF pages hide the original box. Other pages show it only when mShowOriginal is
            // true.
            if(imgItem.type==MediaItem.TYPE.GIF){//gif图片不支持大图查看
                chooseOriginal.setVisibility(View.INVISIBLE);
            }else{
            	if(mShowOriginal){
	                chooseOriginal.setVisibility(View.VISIBLE);
            	}
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };

    /**
     * Counts flagged items rather than the list size, since preview mode keeps unticked items in
     * the list. For example, 2 of 9 gives the label followed by "(2/9)". A count of 0 blanks the
     * button and makes it unclickable.
     */
    public void isShowOkBt() {
        if (MediaCache.tempSelectMedia.size() > 0) {
            int choosedImgSize = 0;
            for (MediaItem item : MediaCache.tempSelectMedia) {
                if (item.isSelected) {
                    choosedImgSize++;
                }
            }
            if (choosedImgSize == 0) {
                mobark_righttitle.setText("");
                mobark_righttitle.setPressed(false);
                mobark_righttitle.setClickable(false);
            } else {
                mobark_righttitle.setText(txtOfRightText + "(" + choosedImgSize + "/" + maxSize + ")");
                mobark_righttitle.setPressed(true);
                mobark_righttitle.setClickable(true);
            }
        } else {
            mobark_righttitle.setText("");
            mobark_righttitle.setPressed(false);
            mobark_righttitle.setClickable(false);
        }
    }


    @Override
    public void initHandler(Message msg) {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.fhsprite_photoselector_plugin_camera_gallery);
        choosePhoto=(CheckBox) findViewById(R.id.fhsprite_photoselector_choose_photo);
        chooseOriginal=(CheckBox)findViewById(R.id.fhsprite_photoselector_choose_original);
        // In HD mode the original box starts ticked, and if nothing is selected yet the current
        // picture is selected first so the size total is not empty. Only the full album opens this
        // screen in HD mode with nothing selected; as the pager is not built yet, the current
        // picture is taken from the album list by the "ID" extra.
        if (mShowOriginal) {
	        if(mIsHd){
	            long mSelectChoosedSize = 0;
	            if(MediaCache.tempSelectMedia.size() == 0){
	                imgItem = FHSpriteAlbumActivity.currentDataList.get(intent.getIntExtra("ID", 0));
	                imgItem.isSelected = true;
	                MediaCache.tempSelectMedia.add(imgItem);
	                choosePhoto.setChecked(true);
	            }
	            for (MediaItem item : MediaCache.tempSelectMedia) {
	                if (item.isSelected) {
	                    //计算字节大小
	                    mSelectChoosedSize = mSelectChoosedSize+ Long.parseLong(item.size);
	                }
	            }
	            chooseOriginal.setChecked(true);
	            chooseOriginal.setText("  "+Utils.getString(GalleryActivity.this, R.string.fhsprite_photoselector_tv_photo_bottomC2)
	                    + "(" + FileHelper.FormetFileSize(mSelectChoosedSize) + ")");
        	}
        } else {
        	// Without the original option the box stays invisible for the whole screen.
        	chooseOriginal.setVisibility(View.INVISIBLE);
        }
        photo_relativeLayout=(RelativeLayout)findViewById(R.id.fhsprite_photoselector_bottom_layout_gallery);
    }

    /**
     * choosePhoto toggles go through CheckLinstener. The original box listener recomputes its size
     * label whenever it changes.
     */
    @Override
    public void initButtonCallBack() {
        super.initButtonCallBack();

        choosePhoto.setOnClickListener(new CheckLinstener());
        chooseOriginal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if(isChecked){
                    // In camera mode the size is the length of the file at the item path on disk.
                    // Other modes sum the selected items' size fields.
                    if(FROM_CAMERA.equals(mFrom)){
                        File file=new File(imgItem.mediaPath);
                        chooseOriginal.setText("  "+Utils.getString(GalleryActivity.this, R.string.fhsprite_photoselector_tv_photo_bottomC2)
                                + "(" + FileHelper.FormetFileSize(file.length()) + ")");
                    }else{
                        long mSelectChoosedSize = 0;
                        // Ticking original with an empty list first selects the current item, so
                        // the total is not empty.
                        if(MediaCache.tempSelectMedia.size() == 0){
                            imgItem.isSelected = true;
                            MediaCache.tempSelectMedia.add(imgItem);
                            choosePhoto.setChecked(true);
                        }
                        for (MediaItem item : MediaCache.tempSelectMedia) {
                            if (item.isSelected) {
                                //计算字节大小
                                mSelectChoosedSize = mSelectChoosedSize+ Long.parseLong(item.size);
                            }
                        }
                        chooseOriginal.setText("  "+Utils.getString(GalleryActivity.this, R.string.fhsprite_photoselector_tv_photo_bottomC2)
                                + "(" + FileHelper.FormetFileSize(mSelectChoosedSize) + ")");
                    }

                }else{
                    chooseOriginal.setText("  "+Utils.getString(GalleryActivity.this, R.string.fhsprite_photoselector_tv_photo_bottomC2));
                }
                // Camera mode skips isShowOkBt so the send button set up in onCreate is not reset
                // from the shared list.
                if(!FROM_CAMERA.equals(mFrom)){
                    isShowOkBt();
                }
            }
        });
    }
}
