/*
 * A volatile showing flag, written by WidgetDisplayMonitor and readable from any thread.
 */
package cn.uc.gamesdk.core.display;

/**
 * 登录小窗是否正在展示
 */
public class WidgetDisplayState {
	private static volatile boolean showing = false;

	public static void setShowing(boolean isShowing) {
		showing = isShowing;
	}

	public static boolean isShowing() {
		return showing;
	}
}
