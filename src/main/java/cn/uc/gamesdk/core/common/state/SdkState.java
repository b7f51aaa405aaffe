/*
 * Sets the three global interaction-mode flags back to false.
 */
package cn.uc.gamesdk.core.common.state;

import cn.uc.gamesdk.lib.global.GlobalVars;

public class SdkState {

	/**
	 * SDK界面标志恢复初始状态
	 */
	public static void reset() {
		GlobalVars.isLoginInteractionMode = false;
		GlobalVars.isPrompting = false;
		GlobalVars.isJumpToH5FromWidget = false;
	}
}
