/*
 * Static lists shared across the process, one of media items and one of strings; every caller
 * mutates these same instances.
 */
package com.welmerex.sprite.sdk.photoselect.util;

import java.util.ArrayList;
import java.util.List;

/**
 * @file MediaCache.java
 */
public class MediaCache {


    //图片选择器所有图片数据
    public static ArrayList<MediaItem> tempSelectMedia = new ArrayList<MediaItem>();

    public static List<String> failedPics=new ArrayList<String>();

}
