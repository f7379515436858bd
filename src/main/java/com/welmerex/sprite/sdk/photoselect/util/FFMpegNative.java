package com.welmerex.sprite.sdk.photoselect.util;

/**
 * Bridge to a native ffmpeg entry; the matching native library must be loaded before calling.
 */
public class FFMpegNative {
    /**
     * 运行FFMpeg
     *
     * @param cmd
     * @param argc
     * @param argv
     * @return
     */
    public native static int callFFMpeg(String cmd, int argc, String[] argv);
}
