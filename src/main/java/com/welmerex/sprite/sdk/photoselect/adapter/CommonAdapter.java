package com.welmerex.sprite.sdk.photoselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.sprite.sdk.photoselect.util.ImageBucket;
import com.welmerex.sprite.sdk.photoselect.util.ImageLoader;

import java.util.List;

/**
 * 相册列表适配器：第0行为“全部图片”（以null作为数据），其后为mDatas
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private int mItemLayoutId;
	// 当前选中的相册，null表示“全部图片”
	protected ImageBucket bucket;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	public void setAlbumChecked(ImageBucket bucket) {
		this.bucket = bucket;
	}

	@Override
	public int getCount() {
		// One extra row for the leading "all images" entry, so an empty mDatas still gives a count
		// of 1.
		return mDatas.size() + 1;
	}

	@Override
	public T getItem(int position) {
		// Position 0 gives null, so convert must accept a null item. Position n maps to mDatas
		// index n - 1.
		return position == 0 ? null : mDatas.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
			// The holder is made once per inflated view and comes back with it when the list
			// recycles the view.
			convertView.setTag(new ViewHolder(convertView));
		}
		// This also runs for recycled views, so convert must set every field it shows.
		convert((ViewHolder) convertView.getTag(), getItem(position));
		return convertView;
	}

	public abstract void convert(ViewHolder helper, T item);

	public static class ViewHolder {
		private View mConvertView;

		ViewHolder(View convertView) {
			this.mConvertView = convertView;
		}

		public void setText(int viewId, String text) {
			((TextView) mConvertView.findViewById(viewId)).setText(text);
		}

		public void setImageByUrl(int viewId, String url) {
			ImageLoader.getInstance().loadImage(url, (ImageView) mConvertView.findViewById(viewId));
		}

		public void setCheck(int viewId, boolean checked) {
			((CompoundButton) mConvertView.findViewById(viewId)).setChecked(checked);
		}
	}
}
