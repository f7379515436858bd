/*
 * Describes one media entry, with paths, ids, text metadata, a type tag and a selection flag, and
 * moves it between Android components through Parcel. writeToParcel and the private Parcel
 * constructor must handle fields in the same order, and CREATOR uses that constructor to rebuild
 * items and to size arrays.
 */
package com.welmerex.sprite.sdk.photoselect.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.welmerex.sprite.sdk.photoselect.adapter.PhotoGridAdapter;

/**
 * @file MediaItem.java
 * @description 媒体文件扩展类
 */
public class MediaItem implements Parcelable {

    public static enum TYPE {
        ITEM, VIDEO, PIC, GIF,EMOJI
    }

    /**
     * 类型
     */
    public TYPE type;

    /**
     * 小缩略图地址
     */
    public String ultraSmallThumbPath;

    /**
     * 大缩略图地址
     */
    public String thumbnailPath;

    /**
     * 媒体地址
     */
    public String mediaPath;

    /**
     * id
     */
    public String id;

    /**
     * 标题
     */
    public String title;

    /**
     * 相册路径
     */
    public String album;

    /**
     * 多媒体文件大小
     */
    public String size;

    /**
     * 多媒体文件时长
     */
    public String duration;

    /**
     * 修改日期
     */
    public long modifiedDate;

    /**
     * 是否被选中
     */
    public boolean isSelected = false;

    /**
     * Not written to the parcel, so a rebuilt item always has NONE here.
     */
    public PhotoGridAdapter.FIRST_VIEW_TYPE firtViewType = PhotoGridAdapter.FIRST_VIEW_TYPE.NONE;

    /**
     * mime类型
     */
    public String mimeType;

    /**
     * 在数据库中的id
     */
    public String cursorId;

    /**
     * 图片md5
     */
    public String md5;

    public MediaItem(TYPE type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The type travels as its enum name and is restored with TYPE.valueOf, so type must be
        // non-null when writing.
        out.writeString(type.toString());
        out.writeString(ultraSmallThumbPath);
        out.writeString(thumbnailPath);
        out.writeString(mediaPath);
        out.writeString(id);
        out.writeString(title);
        out.writeString(album);
        out.writeString(size);
        out.writeString(duration);
        out.writeLong(modifiedDate);
        // The flag is stored as 1 or 0 and read back as true only for 1.
        out.writeInt(isSelected ? 1 : 0);
        out.writeString(mimeType);
        out.writeString(cursorId);
        out.writeString(md5);
    }

    /**
     * Reads in exactly the write order above; a new field must go at the same position in both
     * methods.
     */
    private MediaItem(Parcel in) {
        this.type = TYPE.valueOf(in.readString());
        this.ultraSmallThumbPath = in.readString();
        this.thumbnailPath = in.readString();
        this.mediaPath = in.readString();
        this.id = in.readString();
        this.title = in.readString();
        this.album = in.readString();
        this.size = in.readString();
        this.duration = in.readString();
        this.modifiedDate = in.readLong();
        this.isSelected = in.readInt() == 1;
        this.mimeType = in.readString();
        this.cursorId = in.readString();
        this.md5 = in.readString();
    }

    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }
        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
