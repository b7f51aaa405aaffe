/*
 * Reads the auto-login countdown in seconds from configuration, defaulting to 0.
 */
package cn.uc.gamesdk.core.view.prompt;

import cn.uc.gamesdk.lib.common.ConfigUtils;

public class PromptConfig {

	/**
	 * 自动登录倒计时（秒），0表示不倒计时
	 */
	public static int getAutoLoginElapse() {
		return ConfigUtils.getInt("autoLoginElapse", 0);
	}
}
