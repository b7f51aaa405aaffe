/*
 * A static string map guarded by the class lock, with only clearing exposed here.
 */
package cn.uc.gamesdk.core.service;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过GT初始化之后得到的信息
 */
public class GtInfoCache {
	private static final Map<String, String> info = new HashMap<String, String>();

	public static synchronized void clear() {
		info.clear();
	}
}
