/*
 * A synchronized static map from service prefix to server address, which ApiClient reads on every
 * request.
 */
package cn.uc.gamesdk.lib.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 各服务的服务器地址，由游戏初始化时设置（"ucid"、"account"）
 */
public class ServerUrls {
	private static final Map<String, String> urls = new HashMap<String, String>();

	public static synchronized void setUrl(String name, String url) {
		urls.put(name, url);
	}

	public static synchronized String getUrl(String name) {
		String url = urls.get(name);
		// An unknown name gives "" instead of null, which ApiClient's emptiness check depends on.
		return url == null ? "" : url;
	}
}
