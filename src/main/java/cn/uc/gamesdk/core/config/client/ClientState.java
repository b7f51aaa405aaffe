/*
 * Reads client configuration values through ConfigUtils. It also restores the two flags set from
 * the login reply to their defaults: not alpha, and open.
 */
package cn.uc.gamesdk.core.config.client;

import cn.uc.gamesdk.lib.common.ConfigUtils;
import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * 客户端配置与登录应答得到的客户端状态
 */
public class ClientState {

	public static String getConfig(String key) {
		return ConfigUtils.getString(key);
	}

	/**
	 * 登录应答得到的状态恢复初始值
	 */
	public static void reset() {
		GlobalVars.isAlpha = false;
		GlobalVars.isOpen = true;
	}
}
