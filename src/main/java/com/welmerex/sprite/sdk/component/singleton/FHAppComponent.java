package com.welmerex.sprite.sdk.component.singleton;

import com.welmerex.sprite.sdk.javascript.FHJScriptInstance;
import com.welmerex.sprite.v8.ParamObject;

/** The page's app object in script: native events reach script through it. */
public class FHAppComponent extends FHSingletonComponent {

	public FHAppComponent(FHJScriptInstance scriptInstance) {
		super(scriptInstance);
	}

	/**
	 * Forwards the event and its value to this page's script context.
	 */
	public void fireEvent(String event, ParamObject value) {
		scriptInstance.v8Context.fireEvent(event, value);
	}
}
