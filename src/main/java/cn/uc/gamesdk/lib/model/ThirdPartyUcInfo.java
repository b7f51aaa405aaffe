/*
 * Saved ticket-login data for a third-party account, which can be turned into a login request.
 */
package cn.uc.gamesdk.lib.model;

import cn.uc.gamesdk.lib.global.LoginVo;

/**
 * 本地保存的第三方账号ticket登录信息
 */
public class ThirdPartyUcInfo {
	public String account;
	public String ticket;
	public String nickname;

	/**
	 * Only account and ticket are copied, and nickname is not sent. A null field becomes ""
	 * because BaseRequest.put replaces null.
	 */
	public LoginVo toLoginVo() {
		LoginVo loginVo = new LoginVo();
		loginVo.setAccount(account);
		loginVo.setTicket(ticket);
		return loginVo;
	}
}
