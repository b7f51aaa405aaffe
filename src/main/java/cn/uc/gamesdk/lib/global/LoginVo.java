/*
 * Request parameters for a login call, kept as string fields in the BaseRequest map that ApiClient
 * posts as a form. Setters turn ints and booleans into strings, and getters parse them back. For
 * example, setAccountType(501) stores "501", and getAccountType returns 501.
 */
package cn.uc.gamesdk.lib.global;

import cn.uc.gamesdk.lib.net.request.BaseRequest;

/**
 * 登录参数，作为请求参数发送给服务器
 */
public class LoginVo extends BaseRequest {

	public void setAccount(String account) {
		put("account", account);
	}

	public String getAccount() {
		return get("account");
	}

	public void setAccountType(int accountType) {
		put("accountType", String.valueOf(accountType));
	}

	public int getAccountType() {
		String type = get("accountType");
		// A missing field gives -1. Once the field has been set, it holds a number string, because
		// only setAccountType writes it.
		return type == null ? -1 : Integer.parseInt(type);
	}

	public void setPassword(String password) {
		put("password", password);
	}

	public String getPassword() {
		return get("password");
	}

	public void setTicket(String ticket) {
		put("ticket", ticket);
	}

	public String getTicket() {
		return get("ticket");
	}

	public void set3rdPartyUid(String uid) {
		put("thirdPartyUid", uid);
	}

	public void setSecurityType(int securityType) {
		put("securityType", String.valueOf(securityType));
	}

	public void setLoginFrom(int loginFrom) {
		put("loginFrom", String.valueOf(loginFrom));
	}

	public void setAutoLogin(boolean autoLogin) {
		put("autoLogin", String.valueOf(autoLogin));
	}

	public void setRememberPwd(boolean rememberPwd) {
		put("rememberPwd", String.valueOf(rememberPwd));
	}

	public boolean isRememberPwd() {
		// Only the exact string "true" counts, so a field that was never set, or one that holds
		// "", reads as false.
		return "true".equals(get("rememberPwd"));
	}

	/**
	 * The index and the answer are written together, so the server always gets both fields for one
	 * captcha.
	 */
	public void setCaptcha(int captchaIndex, String captcha) {
		put("captchaIndex", String.valueOf(captchaIndex));
		put("captcha", captcha);
	}
}
