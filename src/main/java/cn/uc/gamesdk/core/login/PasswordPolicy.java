/*
 * Keeps a persisted password-updated flag in the login preferences file. It also reads two
 * login-count thresholds from configuration, which default to 1 for the reminder and 3 for forcing
 * a change.
 */
package cn.uc.gamesdk.core.login;

import android.content.Context;

import cn.uc.gamesdk.lib.common.ConfigUtils;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.prefs.LoginPrefs;

/**
 * 随机密码的修改策略：提醒与强制修改的登录次数
 */
public class PasswordPolicy {

	public static boolean isPasswordUpdated() {
		return GlobalVars.context.getSharedPreferences(LoginPrefs.PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("password_updated", false);
	}

	public static void setPasswordUpdated(boolean updated) {
		// commit() writes to disk before it returns, so the flag survives a restart that follows
		// right after.
		GlobalVars.context.getSharedPreferences(LoginPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("password_updated", updated).commit();
	}

	public static int getRemindLoginCount() {
		return ConfigUtils.getInt("remindLoginCount", 1);
	}

	public static int getForceLoginCount() {
		return ConfigUtils.getInt("forceLoginCount", 3);
	}
}
