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
		FeedbackListRequest fb_req = new FeedbackListRequest();
		fb_req.setSid(GlobalVars.currentSid);
		// Uses the Sogou token, which is empty whenever the login flag is false.
		fb_req.setToken(SougouLoginCtrl.getToken());
		Logger.debug(TAG, "getFeedbackDataFromServer","token :" + mask(fb_req.getToken()));
		ApiResult apiResult = ApiClient.request("account.sogouFeedbackList", fb_req, "core_3.4.15.1");
		return apiResult;
	}

	/**
	 * 上传反馈内容至服务器
	 */
	public static ApiResult submitFeedback(String contact, String content) {
		FeedbackSubmitRequest fb_req = new FeedbackSubmitRequest();
		fb_req.setSid(GlobalVars.currentSid);
		fb_req.setToken(SougouLoginCtrl.getToken());
		fb_req.setContent(content);
		fb_req.setContact(contact);
		// Only the sid and token are masked; the contact and content are logged as they are.
		Logger.debug(TAG, "postFeedbackData2Server",
				"sid :" + mask(fb_req.getSid()) + " token :" + mask(fb_req.getToken())
						+ " contact :" + fb_req.getContact() + " content :"
						+ fb_req.getContent());
		ApiResult apiResult = ApiClient.request("account.sogouFeedbackSubmit", fb_req, "core_3.4.15.1");
		return apiResult;
	}

	/**
	 * 日志中不输出凭据原文
	 */
	private static String mask(String value) {
		// Null stays null so that a missing value stays distinct from a masked one.
		return value == null ? null : "***";
	}
}
