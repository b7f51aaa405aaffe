/*
 * A static entry point for error logs that passes every argument unchanged to Logger.error.
 */
package cn.uc.gamesdk.lib.log;

/**
 * 错误日志入口，转交Logger
 */
public class ErrorLogger {

	public static void logError(String tag, String method, String type, String msg, Throwable e, int level, String ver) {
		Logger.error(tag, method, type, msg, e, level, ver);
	}
}
