/*
 * An immutable holder for a saved UC account's password and the IMSI recorded at login.
 */
package cn.uc.gamesdk.lib.model;

/**
 * 本地保存的UC账号：密码与登录时的IMSI
 */
public class UcAccountInfo {
	private final String password;
	private final String imsi;

	public UcAccountInfo(String password, String imsi) {
		this.password = password;
		this.imsi = imsi;
	}

	public String getPassword() {
		return password;
	}

	public String getImsi() {
		return imsi;
	}
}
