/*
 * Holds MIME type string constants; only the GIF image type is defined.
 */
package com.welmerex.sprite.sdk.photoselect.util;

public class MimeTypes {
    
    public static final String GIF = "image/gif";
  
}
