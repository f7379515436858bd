package com.welmerex.sprite.sdk.photoselect.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.welmerex.sprite.sdk.photoselect.R;
import com.welmerex.sprite.sdk.photoselect.util.MediaItem;
import com.welmerex.sprite.sdk.photoselect.util.StringUtils;
import com.welmerex.sprite.sdk.photoselect.widget.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaCenterPageAdapter extends PagerAdapter {
	private OnLongClickListener onLongClickListener;
	private OnClickListener onClickListener;

	/**
	 * An owned copy of the caller's list with videos removed; size caches its count for getCount.
	 */
	private List<MediaItem> imgList = new ArrayList<MediaItem>();
	private int size;
	private GetMediaListener mGetMediaListener;
	/**
	 * Holds positions as decimal strings, such as "3", and getItemPosition consumes each entry
	 * once.
	 */
	private List<String> needRefresh = new ArrayList<String>();

	public void setData(List<MediaItem> imgList) {
		this.imgList.clear();
		this.imgList.addAll(imgList);
		// Walks backwards so that removing index i does not shift entries not yet visited; for
		// example [PIC, VIDEO, GIF] becomes [PIC, GIF].
		for (int i = this.imgList.size() - 1; i >= 0; i--) {
			if (this.imgList.get(i).type == MediaItem.TYPE.VIDEO)
				this.imgList.remove(i);
		}
		this.size = this.imgList == null ? 0 : this.imgList.size();
	}

	public MediaItem getItem(int position) {
		return this.imgList == null ? null : this.imgList.get(position);
	}

	@Override
	public int getCount() {
		return this.size;
	}

	@Override
	public int getItemPosition(Object object) {
		int index;
		// Page objects are the PhotoViews returned by instantiateItem, whose tag holds the page
		// position.
		if (object instanceof MediaItem)
			index = this.imgList.indexOf(object);
		else
			index = (int) ((View) object).getTag();
		// A pending position is removed so that only one rebuild happens, and POSITION_NONE makes
		// the pager destroy and re-create that page; other pages keep their current index.
		if (needRefresh.contains("" + index)) {
			needRefresh.remove("" + index);
			index = POSITION_NONE;
		}
		return index;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Recycles the page's bitmap and clears the drawable before the view leaves the container,
		// so the bitmap is not used again.
		ImageView photo = (ImageView) object;
		if (photo != null) {
			Drawable d = photo.getDrawable();
			if (d != null && d instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
				if (bitmap != null) {
					if (!bitmap.isRecycled())
						bitmap.recycle();
				}
			}
			photo.setImageBitmap(null);
		}
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		MediaItem item = this.imgList.get(position);

		PhotoView photoView = new PhotoView(container.getContext());
		photoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		photoView.setBackgroundColor(Color.BLACK);
		photoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (onLongClickListener != null) {
					onLongClickListener.onLongClick();
				}
				return false;
			}
		});
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClick();
				}
			}
		});

		String url = item.mediaPath;
		if (!item.mediaPath.startsWith("http")) {
			url = "file://" + item.mediaPath;
		}
		// The existence test runs on the raw mediaPath, so an http item also takes this branch and
		// shows its thumbnail if it has one.
		if (!new File(item.mediaPath).exists()) {
			if (mGetMediaListener != null) {
				mGetMediaListener.getMediaPath(position, new OnReceiveMediaListener() {
					@Override
					public void onReceiveMediaPath(int _position, String mediaPath) {
						// The received path is not used here; the rebuilt page reads mediaPath
						// from the item in imgList again.
						needRefresh.add("" + _position);
						MediaCenterPageAdapter.this.notifyDataSetChanged();
					}
				});
			}
			if (StringUtils.isNotEmpty(item.thumbnailPath)) {
				if (item.thumbnailPath.startsWith("http")) {
					url = item.thumbnailPath;
				} else {
					url = "file://" + item.thumbnailPath;
				}
			}
		}

		// asGif keeps GIFs animated; both branches load at original size and fall back to the same
		// error drawable.
		if (item.type == MediaItem.TYPE.GIF) {
			Glide.with(container.getContext())
					.load(url).asGif()
					.error(R.drawable.fhsprite_photoselector_img_small_default)
					.diskCacheStrategy(DiskCacheStrategy.NONE) // 不做缓存
					.skipMemoryCache(false)
					.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
					.crossFade()
					.into(photoView);
		} else {
			Glide.with(container.getContext())
					.load(url)
					.error(R.drawable.fhsprite_photoselector_img_small_default)
					.diskCacheStrategy(DiskCacheStrategy.NONE) // 不做缓存
					.skipMemoryCache(false)
					.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
					.crossFade()
					.into(photoView);
		}

		container.addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// getItemPosition reads this tag to match the page against needRefresh.
		photoView.setTag(position);

		return photoView;
	}

	public void setGetMeidaListener(GetMediaListener listener) {
		this.mGetMediaListener = listener;
	}

	/**
	 * getMediaPath()里，得到路径之后调用onReceiveMediaPath()，前面position就是引用getMediaPath()里的position
	 */
	public interface GetMediaListener {
		void getMediaPath(int position, OnReceiveMediaListener onReceiveMediaListener);
	}

	public interface OnReceiveMediaListener {
		void onReceiveMediaPath(int position, String mediaPath);
	}

	public void setChildViewLongClickListener(OnLongClickListener listener) {
		this.onLongClickListener = listener;
	}

	public void setChildViewClickListener(OnClickListener listener) {
		this.onClickListener = listener;
	}

	public interface OnLongClickListener {
		public void onLongClick();
	}

	public interface OnClickListener {
		public void onClick();
	}

}
