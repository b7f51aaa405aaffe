/*
 * Keeps request parameters by name and is extended by each request type. ApiClient reads the map
 * through getParams and sends each entry as a form field.
 */
package cn.uc.gamesdk.lib.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数的基类，参数按名称保存，由ApiClient以表单字段发送
 */
public class BaseRequest {
	/**
	 * LinkedHashMap sends fields in the order they were first put. Putting an existing key again
	 * keeps its original position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// Storing "" for null keeps null values out of the form. get therefore returns null only
		// for a key that was never put.
		params.put(key, value == null ? "" : value);
	}

	public String get(String key) {
		return params.get(key);
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setSid(String sid) {
		put("sid", sid);
	}

	public String getSid() {
		return get("sid");
	}

	public void setToken(String token) {
		put("token", token);
	}

	public String getToken() {
		return get("token");
	}
}
