/*
 * Sends one form POST per call to the SDK server and turns the JSON reply into an ApiResult. The
 * service prefix picks the address from ServerUrls. The body carries service, ver and every
 * request parameter, URL-encoded as UTF-8. Any failure becomes a result with CODE_NETWORK_ERROR
 * instead of an exception, so callers only ever check the code.
 */
package cn.uc.gamesdk.lib.net;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.request.BaseRequest;
import cn.uc.gamesdk.lib.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 以表单POST调用SDK服务器的服务，服务名"x.y"发往ServerUrls中"x"的地址
 */
public class ApiClient {
	private static final String TAG = "ApiClient";
	/**
	 * 无法连接服务器时的错误码
	 */
	public static final int CODE_NETWORK_ERROR = -1;

	public static ApiResult request(String service, BaseRequest request, String ver) {
		// The service name must contain a '.'. For "ucid.login", the prefix "ucid" selects the
		// address.
		String url = ServerUrls.getUrl(service.substring(0, service.indexOf('.')));
		// ServerUrls returns "" for an address that was never set, so an unset address and one set
		// to "" both end here without touching the network.
		if (StringUtils.isEmpty(url)) {
			Logger.warn(TAG, "request", "服务地址为空: " + service);
			return new ApiResult(CODE_NETWORK_ERROR, "服务地址为空", null);
		}
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			body.append("service=").append(URLEncoder.encode(service, "UTF-8"));
			body.append("&ver=").append(URLEncoder.encode(ver, "UTF-8"));
			// Parameters go out in the map's insertion order. Values are "" rather than null when
			// they were stored through BaseRequest.put.
			for (Map.Entry<String, String> e : request.getParams().entrySet()) {
				body.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connection times out after 10 s and the read after 15 s. Either timeout throws
			// an exception, which the catch turns into CODE_NETWORK_ERROR.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			// For an HTTP error status, getInputStream throws, so that reply body is never parsed.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			// read returns -1 at the end of the stream, which stops the loop. Each chunk of up to
			// 4096 bytes is appended to the buffer.
			for (int n; (n = in.read(chunk)) > 0;) {
				buf.write(chunk, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(buf.toString("UTF-8"));
			// "code" is required, and getInt throws if it is missing, which also ends up in the
			// catch. "msg" defaults to "", and "data" is null when it is absent or is not an
			// object.
			return new ApiResult(json.getInt("code"), json.optString("msg", ""), json.optJSONObject("data"));
		} catch (Exception e) {
			Logger.error(TAG, "request", "net", "请求失败: " + service, e, 2, ver);
			return new ApiResult(CODE_NETWORK_ERROR, "网络异常，请稍后重试", null);
		} finally {
			if (conn != null) {
				// Runs on both success and failure, so the connection is released however the call
				// ends.
				conn.disconnect();
			}
		}
	}
}
