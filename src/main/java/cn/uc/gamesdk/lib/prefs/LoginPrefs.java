/*
 * Reads and writes login state in a private SharedPreferences file named PREFS_NAME. Each call
 * opens the file through GlobalVars.context, so the context must be set before any call. Getters
 * fall back to defaults when a key is absent: -1 for the last type, "" for strings, 0 for the
 * login count, false for forced login and true for auto login. The QQ and "open" keys are read
 * here but never written in this class.
 */
package cn.uc.gamesdk.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * 登录相关的首选项。QQ与"open"（支付宝/淘宝）的值由SDK之外的授权登录写入
 */
public class LoginPrefs {
	public static final String PREFS_NAME = "gamesdk_login";

	private static SharedPreferences prefs() {
		return GlobalVars.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getLastAccountType() {
		return prefs().getInt("last_account_type", -1);
	}

	public static String getLastAccount(int accountType) {
		// The last account is kept per type, under keys such as "last_account_0" or
		// "last_account_501".
		return prefs().getString("last_account_" + accountType, "");
	}

	public static String getLastThirdPartyAccount() {
		return prefs().getString("last_third_party_account", "");
	}

	public static boolean isForceLogin() {
		return prefs().getBoolean("force_login", false);
	}

	public static void setForceLogin(boolean forceLogin) {
		// commit writes synchronously, so a read right after this call sees the new value.
		prefs().edit().putBoolean("force_login", forceLogin).commit();
	}

	public static boolean isAutoLoginEnabled() {
		return prefs().getBoolean("auto_login", true);
	}

	public static int getLoginCount() {
		return prefs().getInt("login_count", 0);
	}

	public static String getDefaultUcid() {
		return prefs().getString("default_ucid", "");
	}

	public static String getQqToken() {
		return prefs().getString("qq_token", "");
	}

	public static String getQqTicket() {
		return prefs().getString("qq_ticket", "");
	}

	public static String getQqUid() {
		return prefs().getString("qq_uid", "");
	}

	public static String getOpenTicket() {
		return prefs().getString("open_ticket", "");
	}

	public static String getOpenToken() {
		return prefs().getString("open_token", "");
	}

	public static String getOpenUid() {
		return prefs().getString("open_uid", "");
	}

	public static String getOpenAccount() {
		return prefs().getString("open_account", "");
	}

	/**
	 * 登录成功后记录：账号类型、该类型的账号（渠道账号同时记为最后的第三方账号），登录次数加1，并取消强制登录
	 */
	public static void saveLoginSuccess(int accountType, String account) {
		// All changes go into one editor and are written by a single commit, so readers never see
		// only part of them.
		SharedPreferences.Editor editor = prefs().edit();
		editor.putInt("last_account_type", accountType);
		editor.putString("last_account_" + accountType, account);
		// Only types above 500 count as channel accounts. For example, 501 also updates
		// last_third_party_account, while 500 does not.
		if (accountType > 500) {
			editor.putString("last_third_party_account", account);
		}
		// Reads the stored count before the commit, so a stored 1 becomes 2.
		editor.putInt("login_count", getLoginCount() + 1);
		editor.putBoolean("force_login", false);
		editor.commit();
	}
}
