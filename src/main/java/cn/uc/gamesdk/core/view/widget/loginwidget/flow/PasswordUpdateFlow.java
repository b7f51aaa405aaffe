/*
 * Submits a new password for the current session and reports the outcome to one shared static
 * listener. forced is only stored and read here. skip ends the flow as a success with no result or
 * request, so onSuccess must accept nulls.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.flow;

import cn.uc.gamesdk.core.login.PasswordPolicy;
import cn.uc.gamesdk.core.service.LoginService;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResult;

/**
 * 随机密码的修改流程（登录界面7）
 */
public class PasswordUpdateFlow {
	private static boolean forced = false;
	/**
	 * Shared by all callers: each setListener replaces the last, and null means outcomes go
	 * unreported.
	 */
	private static FlowListener listener = null;

	public static void setForced(boolean isForced) {
		forced = isForced;
	}

	public static boolean isForced() {
		return forced;
	}

	public static void setListener(FlowListener flowListener) {
		listener = flowListener;
	}

	/**
	 * 仅提醒修改时跳过，按监听结束登录
	 */
	public static void skip() {
		if (listener != null) {
			listener.onSuccess(null, null);
		}
	}

	/**
	 * 提交新密码，成功后更新本地保存的密码。需在非UI线程调用
	 */
	public static ApiResult submit(String newPassword) {
		LoginVo loginVo = new LoginVo();
		loginVo.setSid(GlobalVars.currentSid);
		loginVo.setPassword(newPassword);
		ApiResult result = ApiClient.request("ucid.updatePassword", loginVo, "core_3.4.15.1");
		// Local state changes before the listener hears of success. The updated flag is set, the
		// random-password flag cleared, and the new password saved unless LoginService rejects the
		// account.
		if (result.isSuccess()) {
			PasswordPolicy.setPasswordUpdated(true);
			GlobalVars.isRandomPassword = false;
			if (!LoginService.isAccountInvalid(GlobalVars.ucAccount)) {
				LoginService.saveUcAccount(GlobalVars.ucAccount, newPassword);
			}
			if (listener != null) {
				listener.onSuccess(result, loginVo);
			}
		} else if (listener != null) {
			listener.onFailure(result, loginVo);
		}
		return result;
	}
}
