/*
 * An immutable holder that links a QQ sign-in (token, ticket, third-party uid) to its bound UC
 * account and nickname. All fields are set once in the constructor and are only read back through
 * getters.
 */
package cn.uc.gamesdk.lib.model;

/**
 * 游戏与QQ登录的映射：QQ的token、ticket、uid，绑定的UC账号及昵称
 */
public class GameAccountInfo {
	private final String token;
	private final String ticket;
	private final String thirdPartyUid;
	private final String ucAccount;
	private final String nickname;

	public GameAccountInfo(String token, String ticket, String thirdPartyUid, String ucAccount, String nickname) {
		this.token = token;
		this.ticket = ticket;
		this.thirdPartyUid = thirdPartyUid;
		this.ucAccount = ucAccount;
		this.nickname = nickname;
	}

	public String getToken() {
		return token;
	}

	public String getTicket() {
		return ticket;
	}

	public String getThirdPartyUid() {
		return thirdPartyUid;
	}

	public String getUcAccount() {
		return ucAccount;
	}

	public String getNickname() {
		return nickname;
	}
}
