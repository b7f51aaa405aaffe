/*
 * Counts added and removed widget views and copies whether the count is above zero into
 * WidgetDisplayState.
 */
package cn.uc.gamesdk.core.display;

/**
 * 统计屏幕上的小窗视图数
 */
public class WidgetDisplayMonitor {
	private static final WidgetDisplayMonitor instance = new WidgetDisplayMonitor();

	private int count = 0;

	public static WidgetDisplayMonitor getInstance() {
		return instance;
	}

	public synchronized void onViewAdded() {
		count++;
		WidgetDisplayState.setShowing(count > 0);
	}

	public synchronized void onViewRemoved() {
		// Extra removals are ignored, so the count never drops below zero.
		if (count > 0) {
			count--;
		}
		WidgetDisplayState.setShowing(count > 0);
	}
}
