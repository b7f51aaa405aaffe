/*
 * The request for submitting feedback, with the content and contact fields added to the inherited
 * sid and token.
 */
package cn.uc.gamesdk.lib.net.request;

/**
 * 提交反馈的请求（sid、token、内容与联系方式）
 */
public class FeedbackSubmitRequest extends BaseRequest {

	public void setContent(String content) {
		put("content", content);
	}

	public String getContent() {
		return get("content");
	}

	public void setContact(String contact) {
		put("contact", contact);
	}

	public String getContact() {
		return get("contact");
	}
}
