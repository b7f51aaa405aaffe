/*
 * Resets the global login fields to logged-out values: not succeeded, an empty sid and ucid 0.
 */
package cn.uc.gamesdk.core.common;

import cn.uc.gamesdk.lib.global.GlobalVars;

public class CoreUtil {

	/**
	 * 登录状态恢复为未登录
	 */
	public static void clearLoginState() {
		GlobalVars.loginSucceeded = false;
		GlobalVars.currentSid = "";
		GlobalVars.ucid = 0;
	}
}
