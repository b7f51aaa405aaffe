/*
 * Holds one server reply: a code, a message and an optional data object. A code of 1 means
 * success.
 */
package cn.uc.gamesdk.lib.net;

import org.json.JSONObject;

/**
 * 服务器的应答：{"code", "msg", "data"}，code为1表示成功
 */
public class ApiResult {
	private final int code;
	private final String message;
	private final JSONObject data;

	public ApiResult(int code, String message, JSONObject data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Returned as Object, so callers cast it to JSONObject to read fields. It may be null.
	 */
	public Object getData() {
		return data;
	}

	public boolean isSuccess() {
		return code == 1;
	}

	/**
	 * With no data this gives false, while isOpen gives true. A reply without data therefore means
	 * "not alpha, and open".
	 */
	public boolean isAlpha() {
		return data != null && data.optBoolean("isAlpha", false);
	}

	public boolean isOpen() {
		return data == null || data.optBoolean("isOpen", true);
	}
}
