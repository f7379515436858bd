/*
 * A popup list of album buckets built on BasePopupWindowForListView. initViews wires a
 * dismiss-on-touch overlay and a CommonAdapter over mDatas, and initEvents reports the tapped
 * bucket through the OnImageDirSelected callback. A null bucket stands for every picture: the
 * adapter fills that row from FHSpriteAlbumActivity.dataList, and a click on position 0 reports
 * null.
 */
package com.welmerex.sprite.sdk.photoselect.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welmerex.sprite.sdk.photoselect.R;
import com.welmerex.sprite.sdk.photoselect.adapter.CommonAdapter;
import com.welmerex.sprite.sdk.photoselect.ui.FHSpriteAlbumActivity;

import java.util.List;

/**
 * @description popupwindow 相册菜单列表
 */
public class ListImageDirPopupWindow extends BasePopupWindowForListView<ImageBucket>
{


	public ListImageDirPopupWindow(int width, int height, List<ImageBucket> datas, View contentView)
	{
		super(contentView, width, height, true, datas);

	}

	@Override
	public void initViews()
	{
		//触摸透明区域时关闭popupwindow
		findViewById(R.id.fhsprite_photoselector_trans_list_dir).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false dismisses without consuming the touch.
						dismiss();
						return false;
					}
				});

		mListDir = (ListView) findViewById(R.id.fhsprite_photoselector_id_list_dir);
		adapter = new CommonAdapter<ImageBucket>(context, mDatas,
				R.layout.fhsprite_photoselector_list_dir_item)
		{
			@Override
			public void convert(ViewHolder helper, ImageBucket item)
			{
				// Bucket rows show the name, the first item's thumbnail, and the item count
				// followed by a localized unit string.
				if(null != item){
					helper.setText(R.id.fhsprite_photoselector_id_dir_item_name, item.bucketName);
					if(item.mediaList != null && item.mediaList.size()>0)
						helper.setImageByUrl(R.id.fhsprite_photoselector_id_dir_item_image,
								item.mediaList.get(0).mediaPath);

					helper.setText(R.id.fhsprite_photoselector_id_dir_item_count, item.mediaList.size() + Utils.getString(ListImageDirPopupWindow.this.context,R.string.fhsprite_photoselector_photo_zhang));

					// The check mark goes on the row whose bucket matches the adapter's bucket
					// field by name and first media path, through ImageBucket.equals.
					if(item.equals(this.bucket))
						helper.setCheck(R.id.fhsprite_photoselector_album_check, true);
					else
						helper.setCheck(R.id.fhsprite_photoselector_album_check, false);
				}else {
					helper.setText(R.id.fhsprite_photoselector_id_dir_item_name, Utils.getString(ListImageDirPopupWindow.this.context,R.string.fhsprite_photoselector_photo_all));
					if(FHSpriteAlbumActivity.dataList!=null&&FHSpriteAlbumActivity.dataList.size()>0){
						helper.setImageByUrl(R.id.fhsprite_photoselector_id_dir_item_image,
								FHSpriteAlbumActivity.dataList.get(0).mediaPath);
					}
					helper.setText(R.id.fhsprite_photoselector_id_dir_item_count, FHSpriteAlbumActivity.dataList.size() + Utils.getString(ListImageDirPopupWindow.this.context,R.string.fhsprite_photoselector_photo_zhang));

					// The all-pictures row is checked only while the adapter's bucket field is
					// null.
					if(bucket == null){
						helper.setCheck(R.id.fhsprite_photoselector_album_check, true);
					}else {
						helper.setCheck(R.id.fhsprite_photoselector_album_check, false);
					}
				}

			}
		};
		mListDir.setAdapter(adapter);
	}

	@Override
	public void init()
	{
		
	}

	public interface OnImageDirSelected
	{
		void selected(ImageBucket bucket);
	}
	private OnImageDirSelected mImageDirSelected;

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected)
	{
		this.mImageDirSelected = mImageDirSelected;
	}

	private ListView mListDir;

	@Override
	public void initEvents()
	{
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id)
			{
				// With no listener registered, taps do nothing.
				if (mImageDirSelected != null)
				{
					// 第0项为“全部图片”
					if(position == 0){
						mImageDirSelected.selected(null);
					}else{
						// Later rows shift by one, so position 3 reports mDatas.get(2).
						mImageDirSelected.selected(mDatas.get(position-1));
					}
				}
			}
		});

	}

	
	public CommonAdapter adapter;
	@Override
	protected void beforeInitWeNeedSomeParams(Object... params) {
		
	}
}
