package cn.uc.gamesdk.service;

/**
 * 通用服务的共享状态
 */
public class CommonService {
	/**
	 * 当前打开的原生来源页面信息，取消登录时清空
	 */
	public static Object currentNativeSourcePageInfo = null;
}
