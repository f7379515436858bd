/*
 * Groups media items under a bucket name; equality compares names and first items' paths.
 */
package com.welmerex.sprite.sdk.photoselect.util;

import java.util.List;

/**
 * @file ImageBucket.java
 */
public class ImageBucket {

    public int count = 0;
    public String bucketName;
    public List<MediaItem> mediaList;

	/**
	 * Both buckets need a non-null name and a non-empty mediaList.
	 */
	public boolean equals(ImageBucket o){
		if(o == null)
			return false;
		else
			return (
					this.bucketName.equals(o.bucketName)
					&&this.mediaList.get(0).mediaPath.equals(o.mediaList.get(0).mediaPath)
					);
	}
}
