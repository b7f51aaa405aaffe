/*
 * Pins the exact JSON text, key order included, that ServiceResultConverter builds for not-found,
 * error, plain success and wrapped success results.
 */
package cn.uc.gamesdk.service;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class ServiceResultConverterTest {

	@Test
	public void resultsAreTheJsonTheCommentsDescribe() throws Exception {
		assertEquals("{\"success\":false,\"msg\":\"Service=user,Action=login not found\"}",
				ServiceResultConverter.toActionNotFoundResult("user", "login").toString());
		assertEquals("{\"success\":false,\"msg\":\"出错了\"}", ServiceResultConverter.toErrorResult("出错了").toString());
		Exception e = new Exception("boom");
		String methodError = "{\"success\":false,\"msg\":\"Method=login,Error=boom\"}";
		// toErrorResult and toErrorResultStr must give the same text: Method=, the name, then
		// Error= and the exception's message.
		assertEquals(methodError, ServiceResultConverter.toErrorResult("login", e).toString());
		assertEquals(methodError, ServiceResultConverter.toErrorResultStr("login", e));
		JSONObject data = new JSONObject().put("ucid", 5);
		// A plain success result is the data object itself, while the wrapped form adds data,
		// success true and an empty msg.
		assertEquals("{\"ucid\":5}", ServiceResultConverter.toSuccessResult(data).toString());
		assertEquals("{\"data\":{\"ucid\":5},\"success\":true,\"msg\":\"\"}",
				ServiceResultConverter.toWrapSuccessResult(data).toString());
		// 无数据且无信息的成功结果：共用的默认结果，只有success与code
		assertEquals("{\"success\":true,\"code\":1}", ServiceResultConverter.toWrapSuccessResult(null).toString());
	}
}
