/*
 * Static fields read and written across the SDK: session data, login-state flags and the game's
 * parameters.
 */
package cn.uc.gamesdk.lib.global;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * SDK的全局状态，由游戏初始化时设置context与gameParam
 */
public class GlobalVars {
	/**
	 * DbManager rebuilds its database helper whenever this points to another object.
	 */
	public static Context context = null;
	/**
	 * Bound to the main looper, so anything posted to it runs on the UI thread.
	 */
	public static Handler globalHandler = new Handler(Looper.getMainLooper());

	/**
	 * Empty until set; sent as the sid by the password-update and QQ account flows.
	 */
	public static String currentSid = "";
	public static String defaultUcid = null;
	public static String ucAccount = null;
	public static String nickname = null;
	public static long ucid = 0;

	/**
	 * 渠道标识：0 为普通账号，501、502 为各渠道
	 */
	public static int resFlag = 0;

	public static boolean loginSucceeded = false;
	public static boolean isInLogining = false;
	public static boolean isPrompting = false;
	public static boolean isSdkShowing = false;
	public static boolean isJumpToH5FromWidget = false;
	/**
	 * PasswordUpdateFlow clears this after a successful update.
	 */
	public static boolean isRandomPassword = false;
	public static boolean isUsingLoginWidget = false;
	public static boolean isNeedToCheckLoginStateInvalid = false;
	public static boolean isLoginInteractionMode = false;
	public static boolean isQqLoginFromPreference = false;
	public static boolean isAlpha = false;
	public static boolean isOpen = true;

	/**
	 * Null until set; QqAccountInitFlow reads its game id on success, so it must be set before
	 * then.
	 */
	public static GameParam gameParam = null;
}
