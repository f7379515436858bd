package com.welmerex.sprite.sdk.common;

/** Result of a native dialog or picker, handed back to the component that opened it. */
public interface FHCallBackListener {

	/**
	 * The result's type depends on the opener: an Integer index from FHAlert, a JSONArray from
	 * WheelMainDialog.
	 */
	void callBack(Object result);
}
