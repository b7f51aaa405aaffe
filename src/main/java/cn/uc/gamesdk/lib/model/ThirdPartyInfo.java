/*
 * An immutable holder for a saved channel account's password.
 */
package cn.uc.gamesdk.lib.model;

/**
 * 本地保存的渠道账号（类型、账号、密码）
 */
public class ThirdPartyInfo {
	private final String password;

	public ThirdPartyInfo(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
}
