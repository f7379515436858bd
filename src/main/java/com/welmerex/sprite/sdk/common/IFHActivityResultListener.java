package com.welmerex.sprite.sdk.common;

import android.content.Intent;

/**
 * A component that starts an activity for a result; the page activity hands the result to the
 * listener registered under its request code (FHPageManager.registerActivityForResultResquestCodeOutside).
 */
public interface IFHActivityResultListener {

	/**
	 * Called at most once per registered code, on the page activity's thread; data may be null.
	 */
	void handleActivityResult(int requestCode, int resultCode, Intent data);
}
