package cn.uc.gamesdk.lib.net.request;

/**
 * 获取反馈列表的请求（sid、token）
 */
public class FeedbackListRequest extends BaseRequest {
}
