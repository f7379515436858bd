/*
 * Holds image compression settings: a cache directory, JPEG format and gear 3 by default, and size
 * limits that stay 0 unless assigned.
 */
package com.welmerex.sprite.sdk.photoselect.imagescale;

import android.graphics.Bitmap;

import java.io.File;

class LubanBuilder {
  File cacheDir;
  Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
  int gear = 3;
  int maxHeight;
  int maxWidth;
  int maxSize;

  LubanBuilder(File cacheDir) {
    this.cacheDir = cacheDir;
  }
}
