package com.welmerex.sprite.export;

/** Callback type of FHSDKEngine.startHomePage; its callers pass null. */
public interface FHSpriteEngineCallBack {
}
