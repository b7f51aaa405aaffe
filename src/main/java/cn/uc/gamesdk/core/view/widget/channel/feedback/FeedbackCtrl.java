/*
 * Builds feedback list and feedback submit requests that carry the current session id and the
 * token held by SougouLoginCtrl, sends each through ApiClient and returns its ApiResult directly.
 * Credentials are masked before they reach debug logs.
 */
package cn.uc.gamesdk.core.view.widget.channel.feedback;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResult;
import cn.uc.gamesdk.lib.net.request.FeedbackListRequest;
import cn.uc.gamesdk.lib.net.request.FeedbackSubmitRequest;

public class FeedbackCtrl {

	private static final String TAG = "FeedbackCtrl";

	/**
	 * 从服务器抓取反馈内容
	 */
	public static ApiResult fetchFeedbackList() {
		FeedbackListRequest request = new FeedbackListRequest();
		request.setSid(GlobalVars.currentSid);
		// getToken yields an empty string whenever login has not succeeded, so requests made
		// before login carry an empty token.
		request.setToken(SougouLoginCtrl.getToken());
		Logger.debug(TAG, "getFeedbackDataFromServer","token :" + mask(request.getToken()));
		return ApiClient.request("account.sogouFeedbackList", request, "core_3.4.15.1");
	}

	/**
	 * 上传反馈内容至服务器
	 */
	public static ApiResult submitFeedback(String contact, String content) {
		FeedbackSubmitRequest request = new FeedbackSubmitRequest();
		request.setSid(GlobalVars.currentSid);
		request.setToken(SougouLoginCtrl.getToken());
		request.setContent(content);
		request.setContact(contact);
		Logger.debug(TAG, "postFeedbackData2Server",
				"sid :" + mask(request.getSid()) + " token :" + mask(request.getToken())
						+ " contact :" + request.getContact() + " content :"
						+ request.getContent());
		return ApiClient.request("account.sogouFeedbackSubmit", request, "core_3.4.15.1");
	}

	/**
	 * 日志中不输出凭据原文
	 */
	private static String mask(String value) {
		// Null stays visible as null in the log, while every other value, even an empty token,
		// becomes the same fixed text.
		return value == null ? null : "***";
	}
}
