/*
 * Shows logging-in and welcome messages as long Toasts, one at a time. Each show posts to the
 * global handler, which cancels the previous Toast before making the next one, so only the newest
 * message is visible. The logging-in variants remember their format string, so updateQqName can
 * repeat the same wording with a new name.
 */
package cn.uc.gamesdk.core.service;

import android.widget.Toast;

import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * 登录中与欢迎提示，以Toast展示
 */
public class LoginPrompt {
	private static Toast toast = null;
	/**
	 * Holds the last format used by a logging-in message. It starts as the bare placeholder, so
	 * calling updateQqName before any logging-in message shows just the name.
	 */
	private static String loggingInFormat = "%s";

	public static void showLoggingIn(String account) {
		showLoggingIn("正在登录：%s", account);
	}

	public static void showLoggingInPhone() {
		show("正在使用手机号登录");
	}

	public static void showLoggingInThirdParty(String nickname) {
		showLoggingIn("正在登录：%s", nickname);
	}

	public static void showLoggingInQq(String uid) {
		showLoggingIn("正在使用QQ账号登录：%s", uid);
	}

	public static void showLoggingInAlipay(String account) {
		showLoggingIn("正在使用支付宝账号登录：%s", account);
	}

	public static void showLoggingInTaobao(String account) {
		showLoggingIn("正在使用淘宝账号登录：%s", account);
	}

	/**
	 * QQ账号初始化后，用新的名称再次提示
	 */
	public static void updateQqName(String name) {
		show(String.format(loggingInFormat, name));
	}

	public static void showWelcome(String account) {
		show("欢迎回来，" + account);
	}

	public static void showWelcomePhone() {
		show("欢迎回来，手机用户");
	}

	public static void showWelcomeQq(String nickname) {
		show("欢迎回来（QQ账号）：" + nickname);
	}

	public static void showWelcomeAlipay(String nickname) {
		show("欢迎回来（支付宝账号）：" + nickname);
	}

	public static void showWelcomeTaobao(String nickname) {
		show("欢迎回来（淘宝账号）：" + nickname);
	}

	public static void showWelcomeThirdParty(String nickname) {
		show("欢迎回来，" + nickname);
	}

	public static void showWelcomeDefault() {
		show("欢迎回来");
	}

	public static void closePrompt() {
		GlobalVars.globalHandler.post(new Runnable() {
			@Override
			public void run() {
				// Setting toast to null lets a later show skip the cancel step.
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
			}
		});
	}

	private static void showLoggingIn(String format, String name) {
		// The format is stored before formatting. For example, after showLoggingInQq("a"),
		// updateQqName("b") shows the same prefix followed by b.
		loggingInFormat = format;
		show(String.format(format, name));
	}

	private static void show(final String text) {
		GlobalVars.globalHandler.post(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(GlobalVars.context, text, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}
}
