package com.welmerex.sprite.sdk.utils;

public class FHEnumUtil {

	/** Where a page opens: _blank = a new page activity. */
	public enum FHTarget {
		_blank
	}

	public static FHTarget convertToTarget(String target) {
		// Unknown names throw IllegalArgumentException; null throws NullPointerException.
		return FHTarget.valueOf(target);
	}
}
