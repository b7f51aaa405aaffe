/*
 * A process-wide singleton that holds the one callback the game registers. Other SDK classes reach
 * it through getInstance() to hand Bundles to the game.
 */
package cn.uc.gamesdk.core;

import android.os.Bundle;

import cn.uc.gamesdk.lib.global.UniversalCallback;

/**
 * 持有游戏设置的SDK回调，SDK交给游戏的一切都经由它
 */
public class CoreDispatcher {
	private static final CoreDispatcher instance = new CoreDispatcher();

	/**
	 * Null until setSdkCallbackListener runs. The callers shown dereference it without a check, so
	 * it must be set before any result or page is sent.
	 */
	private UniversalCallback<Bundle> sdkCallbackListener = null;

	public static CoreDispatcher getInstance() {
		return instance;
	}

	public UniversalCallback<Bundle> getSdkCallbackListener() {
		return sdkCallbackListener;
	}

	public void setSdkCallbackListener(UniversalCallback<Bundle> listener) {
		sdkCallbackListener = listener;
	}
}
