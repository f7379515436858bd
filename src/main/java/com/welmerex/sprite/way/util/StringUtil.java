package com.welmerex.sprite.way.util;

public class StringUtil {

	/** True for a string with at least one character. */
	public static boolean isNotEmpty(String str) {
		// Whitespace counts, so " " is not empty.
		return str != null && str.length() > 0;
	}
}
