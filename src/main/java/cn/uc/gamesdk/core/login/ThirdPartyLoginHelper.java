/*
 * Logs in channel accounts through the account.login request. It reuses LoginService's shared
 * success handling and stores the password in the third-party table.
 */
package cn.uc.gamesdk.core.login;

import cn.uc.gamesdk.core.service.LoginService;
import cn.uc.gamesdk.lib.db.DbManager;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResult;
import cn.uc.gamesdk.lib.util.StringUtils;

/**
 * 渠道账号登录（resFlag大于500）
 */
public class ThirdPartyLoginHelper {

	public static boolean isThirdPartyMode(int resFlag) {
		// For example, resFlag 501 or 502 is channel mode, but 500 is not.
		return resFlag > 500;
	}

	/**
	 * 调用account.login，未指定账号类型时使用渠道标识。需在非UI线程调用
	 */
	public static ApiResult login(int resFlag, LoginVo loginVo) {
		// A negative type means none was chosen, so the channel flag becomes the account type. A
		// type of 0 is kept.
		if (loginVo.getAccountType() < 0) {
			loginVo.setAccountType(resFlag);
		}
		loginVo.put("gameId", String.valueOf(GlobalVars.gameParam.getGameId()));
		ApiResult result = ApiClient.request("account.login", loginVo, "core_3.4.15.1");
		if (result.isSuccess()) {
			String account = LoginService.onLoginSucceeded(loginVo, result);
			// The password is saved only after a successful login and only when one was given. It
			// is stored under the account that onLoginSucceeded returned.
			if (StringUtils.isNotEmpty(loginVo.getPassword())) {
				DbManager.getThirdPartyDao().save(loginVo.getAccountType(), account, loginVo.getPassword());
			}
		}
		return result;
	}
}
