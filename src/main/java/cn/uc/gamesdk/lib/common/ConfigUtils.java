/*
 * Keeps SDK settings as one static JSON object. Getters return false, "" or the given default for
 * a missing key, and setConfig turns null into an empty object.
 */
package cn.uc.gamesdk.lib.common;

import org.json.JSONObject;

/**
 * SDK的配置项，由游戏初始化时设置
 */
public class ConfigUtils {
	private static JSONObject config = new JSONObject();

	public static void setConfig(JSONObject newConfig) {
		config = newConfig == null ? new JSONObject() : newConfig;
	}

	public static boolean getBoolean(String key) {
		return config.optBoolean(key, false);
	}

	public static int getInt(String key, int defaultValue) {
		return config.optInt(key, defaultValue);
	}

	public static String getString(String key) {
		return config.optString(key, "");
	}
}
