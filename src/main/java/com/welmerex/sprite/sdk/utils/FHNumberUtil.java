package com.welmerex.sprite.sdk.utils;

public class FHNumberUtil {

	/** The text as an int; 0 when it is not a number. */
	public static int parseToInt(String str) {
		// Any text that is not a plain int gives 0: null, "1.5", " 12" and values past the int
		// range alike.
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
