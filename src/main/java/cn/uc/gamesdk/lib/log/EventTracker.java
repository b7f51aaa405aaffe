/*
 * Records a named event through Logger.event, with an empty value and an empty extra.
 */
package cn.uc.gamesdk.lib.log;

/**
 * 埋点事件记录
 */
public class EventTracker {

	public static void track(String name) {
		Logger.event(name, "", "");
	}
}
