/*
 * Supplies a RecyclerView grid of media items for the album picker. setData can add a synthetic
 * first tile (camera or add) chosen by FIRST_VIEW_TYPE, so adapter positions are one ahead of the
 * caller's list when that tile exists. onBindViewHolder has three cases: that tile, a video that
 * opens VideoPreviewActivity, or a picture, GIF or emoji with a selection checkbox. A picture or
 * GIF tap opens GalleryActivity. Selection state is kept in MediaCache.tempSelectMedia. Checkbox
 * taps reach OnItemClickListener through ToggleClickListener.
 */
package com.welmerex.sprite.sdk.photoselect.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.sprite.sdk.photoselect.R;
import com.welmerex.sprite.sdk.photoselect.imageloader.PhotoPicker;
import com.welmerex.sprite.sdk.photoselect.imageloader.PhotoPickerImageLoader;
import com.welmerex.sprite.sdk.photoselect.ui.BaseActivity;
import com.welmerex.sprite.sdk.photoselect.ui.FHSpriteAlbumActivity;
import com.welmerex.sprite.sdk.photoselect.ui.GalleryActivity;
import com.welmerex.sprite.sdk.photoselect.ui.VideoPreviewActivity;
import com.welmerex.sprite.sdk.photoselect.util.MediaCache;
import com.welmerex.sprite.sdk.photoselect.util.MediaItem;
import com.welmerex.sprite.sdk.photoselect.util.Utils;
import com.welmerex.sprite.sdk.photoselect.widget.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter {

	/**
	 * Holds the synthetic first tile, when there is one, followed by the caller's items.
	 */
	private ArrayList<MediaItem> dataList = new ArrayList<>();

	private LayoutInflater inflater;
	private PhotoPickerImageLoader imageLoader;
	private OnItemClickListener mOnItemClickListener;
	private boolean selectable = true;
	private FirstViewClickListener mFirstViewClickListener;
	private BaseActivity mContext;
	/**
	 * Read by setData when it adds the tile and by the gallery click when it turns a position into
	 * an index. A change affects only later binds and setData calls.
	 */
	private FIRST_VIEW_TYPE mFirstViewType;
	private int mMaxSize;
	private FHSpriteAlbumActivity albumActivity;

	public PhotoGridAdapter(BaseActivity context, ArrayList<MediaItem> dataList, int maxSize, FIRST_VIEW_TYPE firstViewType) {
		this.mContext = context;
		this.mFirstViewType = firstViewType;
		this.mMaxSize = maxSize;
		this.imageLoader = PhotoPicker.getInstance().getImageLoader();
		this.inflater = LayoutInflater.from(context);
		// Must come after mFirstViewType is assigned, because setData decides from it whether to
		// add the first tile.
		setData(dataList);
	}

	public void setItemSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setFirstViewType(FIRST_VIEW_TYPE firstViewType) {
		this.mFirstViewType = firstViewType;
	}

	public void setAlbumActivity(FHSpriteAlbumActivity albumActivity) {
		this.albumActivity = albumActivity;
	}

	public void setData(List<MediaItem> data) {
		this.dataList.clear();
		if (mFirstViewType != FIRST_VIEW_TYPE.NONE) {
			// The tile is a plain PIC item; onBindViewHolder recognises it by firtViewType rather
			// than by type.
			MediaItem item = new MediaItem(MediaItem.TYPE.PIC);
			item.firtViewType = mFirstViewType;
			this.dataList.add(item);
		}
		this.dataList.addAll(data);
	}

	public MediaItem getItem(int position) {
		return this.dataList.get(position);
	}

	/**
	 * item在列表中的位置
	 */
	public int getItemPosition(MediaItem item) {
		// Returns the adapter position, which includes the first-tile offset, or -1 if the list
		// holds no equal item.
		return this.dataList.indexOf(item);
	}

	@Override
	public int getItemCount() {
		return this.dataList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.fhsprite_photoselector_media_center_select_imageview, viewGroup, false);
		return new PhotoViewHolder(view);
	}

	/**
	 * Type codes passed to the loader here: 0 for a picture, GIF or emoji, 1 for a video
	 * thumbnail, 2 for the camera tile and 3 for the add tile, which get an empty url.
	 */
	public void childLoadPic(int type, ImageView imageView, String url) {
		if (this.imageLoader != null) {
			this.imageLoader.loadGridItemView(imageView, url, -1, type);
		}
	}

	public void setFirstViewClickListener(FirstViewClickListener listener) {
		this.mFirstViewClickListener = listener;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
		// An out-of-range position binds only the default drawable.
		if (dataList == null || dataList.size() <= position) {
			holder.imageView.setImageResource(R.drawable.fhsprite_photoselector_img_small_default);
		} else {
			final MediaItem item = dataList.get(position);
			if (item.firtViewType != FIRST_VIEW_TYPE.NONE) {
				int loadType = 0;
				if (item.firtViewType == FIRST_VIEW_TYPE.CAMERA) {
					loadType = 2;
				} else if (item.firtViewType == FIRST_VIEW_TYPE.ADD) {
					loadType = 3;
				}
				childLoadPic(loadType, holder.imageView, "");
				holder.coverView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mFirstViewClickListener != null) {
							mFirstViewClickListener.onFirstViewClick();
						}
					}
				});
				// Holders are recycled, so overlays left visible by an earlier bind of a media
				// item must be hidden here.
				holder.chooseToggle.setVisibility(View.GONE);  //选择框
				holder.videoTime.setVisibility(View.GONE);  //视频时间
				holder.ivGif.setVisibility(View.GONE);
				holder.coverView.setSelected(false);
			} else {
				holder.imageView.setTag(item.mediaPath);
				if (item.type == MediaItem.TYPE.VIDEO) {
					holder.videoTime.setVisibility(View.VISIBLE);
					holder.videoTime.setText(item.duration);
					holder.ivGif.setVisibility(View.GONE);
					holder.coverView.setSelected(false);
					childLoadPic(1, holder.imageView, item.thumbnailPath);
					holder.coverView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Any existing selection blocks the video preview, because pictures
							// and videos cannot be selected together; the dialog only explains
							// this.
							if (MediaCache.tempSelectMedia.size() > 0) {
								CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);
								customBuilder
										.setMessage(Utils.getString(mContext, R.string.fhsprite_photoselector_media_cannot_select_both_pic_and_video))
										.setNegativeButton(R.string.fhsprite_photoselector_item_ok,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface _dialog, int which) {
														_dialog.dismiss();
													}
												})
										.create().show();
							} else {
								// The preview is started only if the file is still on disk;
								// otherwise a toast reports that it is missing.
								if (new File(item.mediaPath).exists()) {
									VideoPreviewActivity.startThisForResult(mContext, 2, item);
								} else {
									Toast.makeText(mContext, Utils.getString(mContext, R.string.fhsprite_photoselector_media_file_not_exits), Toast.LENGTH_SHORT).show();
								}
							}
						}
					});

					// The checkbox is INVISIBLE, not GONE, so it keeps its space in the layout.
					holder.chooseToggle.setTag(position);
					holder.chooseToggle.setVisibility(View.INVISIBLE);
				} else {
					holder.videoTime.setVisibility(View.GONE);

					if (item.type == MediaItem.TYPE.GIF) {
						holder.ivGif.setVisibility(View.VISIBLE);
					} else {
						holder.ivGif.setVisibility(View.GONE);
					}
					childLoadPic(0, holder.imageView,
							(item.type == MediaItem.TYPE.GIF || item.type == MediaItem.TYPE.EMOJI) ? item.thumbnailPath : item.mediaPath);
					final int pos = position;
					if (item.type != MediaItem.TYPE.EMOJI) {
						holder.coverView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (new File(item.mediaPath).exists()) {
									Intent it = new Intent(mContext, GalleryActivity.class);
									it.putExtra("position", "from_album_a");
									it.putExtra("maxSize", mMaxSize);
									// Requires setAlbumActivity to have been called before a
									// picture is clicked.
									it.putExtra("isHd", albumActivity.mIsHd);
									// Turns the adapter position into an index in the caller's
									// list; with a camera tile at 0, pos 5 gives ID 4.
									it.putExtra("ID", mFirstViewType == FIRST_VIEW_TYPE.NONE ? pos : pos - 1);
									it.putExtra("showoriginal", albumActivity.mShowOriginal);
									mContext.startActivityForResult(it, 2);
								} else {
									Toast.makeText(mContext, Utils.getString(mContext, R.string.fhsprite_photoselector_media_file_not_exits), Toast.LENGTH_SHORT).show();
								}
							}
						});
					} else {
						// An empty listener replaces any click listener left on the recycled
						// holder by an earlier bind.
						holder.coverView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

							}
						});
					}

					if (selectable) {
						holder.chooseToggle.setVisibility(View.VISIBLE);  //选择框
						holder.chooseToggle.setTag(position);
						holder.chooseToggle.setOnClickListener(new ToggleClickListener(holder.coverView));

						// Resets to unselected first, because holders are recycled, and then
						// selects only if the item is in the shared selection.
						holder.coverView.setSelected(false);
						holder.chooseToggle.setChecked(false);
						if (MediaCache.tempSelectMedia.contains(dataList.get(position))) {
							holder.coverView.setSelected(true);
							holder.chooseToggle.setChecked(true);
						}
					} else {
						holder.chooseToggle.setVisibility(View.GONE);  //选择框
						holder.coverView.setSelected(false);
						holder.chooseToggle.setChecked(false);
					}
				}
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	/**
	 * Reads the position from the checkbox tag at click time, so it stays correct after the holder
	 * is rebound.
	 */
	private class ToggleClickListener implements View.OnClickListener {
		View coverView;

		public ToggleClickListener(View coverView) {
			this.coverView = coverView;
		}

		@Override
		public void onClick(View view) {
			if (view instanceof CheckBox) {
				CheckBox choosetoggle = (CheckBox) view;
				int position = (int) choosetoggle.getTag();
				if (dataList != null && mOnItemClickListener != null && position < dataList.size()) {
					// CheckBox toggles itself before calling its click listener, so isChecked is
					// the new state the user asked for.
					mOnItemClickListener.onItemClick(choosetoggle, position, choosetoggle.isChecked(), coverView);
				}
			}
		}
	}

	public static class PhotoViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;
		public View coverView;
		public CheckBox chooseToggle;
		public TextView videoTime;
		public ImageView ivGif;

		public PhotoViewHolder(View itemView) {
			super(itemView);
			// imageView and coverView look up the same id, so they are one view and setSelected on
			// coverView marks the image itself.
			this.imageView = (ImageView) itemView.findViewById(R.id.fhsprite_photoselector_media_selector);  //图片
			this.coverView = itemView.findViewById(R.id.fhsprite_photoselector_media_selector);
			this.chooseToggle = (CheckBox) itemView.findViewById(R.id.fhsprite_photoselector_cb_media_selector);  //选择框
			this.videoTime = (TextView) itemView.findViewById(R.id.fhsprite_photoselector_tv_media_selector_video_time);  //视频时间
			this.ivGif = (ImageView) itemView.findViewById(R.id.fhsprite_photoselector_tv_media_selector_gif);
		}
	}

	public interface OnItemClickListener {
		/**
		 * btn and coverView are the tapped holder's views, and position is the adapter position
		 * including any first tile.
		 */
		void onItemClick(CheckBox btn, int position, boolean selected, View coverView);
	}

	public interface FirstViewClickListener {
		void onFirstViewClick();
	}

	public enum FIRST_VIEW_TYPE {
		NONE,
		CAMERA,
		ADD
	}

}
