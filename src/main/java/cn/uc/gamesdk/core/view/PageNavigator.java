/*
 * Asks the game to show a named page. It posts a Bundle holding the page name to the registered
 * callback with type 0, on the global handler.
 */
package cn.uc.gamesdk.core.view;

import android.os.Bundle;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;

/**
 * 打开服务器的页面（"login"、"game_not_open"、"alpha_code"），页面由游戏展示
 */
public class PageNavigator {
	private static final String TAG = "PageNavigator";

	public static void open(final String page) {
		Logger.debug(TAG, "open", "page=" + page);
		GlobalVars.globalHandler.post(new Runnable() {
			@Override
			public void run() {
				Bundle data = new Bundle();
				data.putString("page", page);
				// Runs on the handler's thread, so the game's callback receives it there rather
				// than on the caller's thread.
				CoreDispatcher.getInstance().getSdkCallbackListener().callback(0, data);
			}
		});
	}
}
