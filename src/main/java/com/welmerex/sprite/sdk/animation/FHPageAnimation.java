package com.welmerex.sprite.sdk.animation;

/** Page open/close animations: push from right to left, from left to right. */
public enum FHPageAnimation {
	push_r2l, push_l2r;

	/**
	 * The name must match a constant exactly, e.g. "push_r2l"; any other name throws
	 * IllegalArgumentException.
	 */
	public static FHPageAnimation convertToPageAnimation(String animation) {
		return valueOf(animation);
	}
}
