/*
 * Reports a login result to the game's registered callback. Separately, it clears the two flags
 * that mark a login as in progress.
 */
package cn.uc.gamesdk.core.callback;

import android.os.Bundle;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.dispatch.LoginProgress;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;

/**
 * 登录结果回调给游戏
 */
public class SdkCallbacks {
	private static final String TAG = "SdkCallbacks";

	public static void sendResult(int code, String msg) {
		Logger.debug(TAG, "sendResult", "code=" + code + ", msg=" + msg);
		Bundle data = new Bundle();
		data.putString("msg", msg);
		// The code is passed as the callback type and the message as "msg". The listener must
		// already be registered in CoreDispatcher.
		CoreDispatcher.getInstance().getSdkCallbackListener().callback(code, data);
	}

	/**
	 * 本次登录流程结束
	 */
	public static void onLoginFinished() {
		// Both the global flag and LoginProgress are cleared here together. sendResult leaves both
		// of them untouched.
		GlobalVars.isInLogining = false;
		LoginProgress.setStarted(false);
	}
}
