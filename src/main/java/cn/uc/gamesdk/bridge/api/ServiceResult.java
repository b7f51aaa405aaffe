/*
 * Pairs a status with a JSON result; toString returns only the JSON text, or "null" when the
 * result is null.
 */
package cn.uc.gamesdk.bridge.api;

import org.json.JSONObject;

/**
 * 服务调用的结果：状态与结果JSON
 */
public class ServiceResult {
	public enum Status {
		OK
	}

	private final Status status;
	private final JSONObject result;

	public ServiceResult(Status status, JSONObject result) {
		this.status = status;
		this.result = result;
	}

	@Override
	public String toString() {
		return String.valueOf(result);
	}
}
