/*
 * Lists the captcha flows; fromName needs an exact constant name, else valueOf throws.
 */
package cn.uc.gamesdk.core.view.widget.captcha;

public enum CaptchaType {
	Login, Reg, SmsCodeLogin, SendSmsCode, TicketLogin, PaojiaoLogin, Sogoulogin,Alipay,Taobao;

	public static CaptchaType fromName(String name) {
		return valueOf(name);
	}
}
