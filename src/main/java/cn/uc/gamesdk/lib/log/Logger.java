/*
 * Writes SDK logs to logcat under tags prefixed with "gamesdk.". For example, the tag "ApiClient"
 * becomes "gamesdk.ApiClient". Debug, warn and error lines read "method: msg".
 */
package cn.uc.gamesdk.lib.log;

import android.util.Log;

/**
 * SDK日志，输出到android.util.Log
 */
public class Logger {
	private static final String PREFIX = "gamesdk.";

	public static void debug(String tag, String method, String msg) {
		Log.d(PREFIX + tag, method + ": " + msg);
	}

	public static void warn(String tag, String method, String msg) {
		Log.w(PREFIX + tag, method + ": " + msg);
	}

	public static void error(String tag, String method, String msg) {
		Log.e(PREFIX + tag, method + ": " + msg);
	}

	public static void error(String tag, String method, String type, String msg, Throwable e, int level, String ver) {
		// The type, level and version go between brackets, and the throwable is passed to Log.e so
		// its stack trace is logged.
		Log.e(PREFIX + tag, method + " [" + type + "/" + level + "/" + ver + "]: " + msg, e);
	}

	/**
	 * 上报类错误，本地与error一样记录
	 */
	public static void report(String tag, String method, String type, String msg, Throwable e, int level, String ver) {
		error(tag, method, type, msg, e, level, ver);
	}

	public static void stat(String key, String value, String extra) {
		// Stat and event lines use the fixed tags "gamesdk.stat" and "gamesdk.event". Their three
		// fields are joined by commas, for example "name,," when value and extra are empty.
		Log.i(PREFIX + "stat", key + "," + value + "," + extra);
	}

	public static void event(String name, String value, String extra) {
		Log.i(PREFIX + "event", name + "," + value + "," + extra);
	}
}
