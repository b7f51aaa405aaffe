/*
 * A volatile flag that records whether a login flow has started, readable from any thread without
 * a lock.
 */
package cn.uc.gamesdk.core.dispatch;

/**
 * 登录流程是否已开始
 */
public class LoginProgress {
	private static volatile boolean started = false;

	public static void setStarted(boolean isStarted) {
		started = isStarted;
	}

	public static boolean isStarted() {
		return started;
	}
}
