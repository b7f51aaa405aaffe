/*
 * Tells whether a QQ login result needs a UC account set up, and submits that account and password
 * for the current session. On success it saves the game's QQ mapping and the UC account locally,
 * then tells one static listener. On failure only the listener is told. Both paths also return the
 * result to the caller.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.flow;

import cn.uc.gamesdk.core.service.LoginService;
import cn.uc.gamesdk.lib.db.DbManager;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.model.GameAccountInfo;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResult;
import cn.uc.gamesdk.lib.prefs.LoginPrefs;

import org.json.JSONObject;

/**
 * QQ登录后初始化UC账号与密码的流程（登录界面8）
 */
public class QqAccountInitFlow {
	private static ApiResult response = null;
	private static FlowListener listener = null;

	public static boolean needsInit(ApiResult result) {
		JSONObject data = (JSONObject) result.getData();
		// Returns false when the result has no data or the data lacks needInit.
		return data != null && data.optBoolean("needInit", false);
	}

	public static void setResponse(ApiResult loginResponse) {
		response = loginResponse;
	}

	public static void setListener(FlowListener flowListener) {
		listener = flowListener;
	}

	/**
	 * 为QQ登录绑定UC账号，成功后保存游戏账号映射与UC账号。需在非UI线程调用
	 */
	public static ApiResult submit(String account, String password) {
		LoginVo loginVo = new LoginVo();
		loginVo.setSid(GlobalVars.currentSid);
		loginVo.setAccount(account);
		loginVo.setPassword(password);
		ApiResult result = ApiClient.request("ucid.initAccount", loginVo, "core_3.4.15.1");
		if (result.isSuccess()) {
			JSONObject data = (JSONObject) result.getData();
			String uid = LoginPrefs.getQqUid();
			// The row is keyed by the current game id, so it replaces any earlier mapping for that
			// game. Token, ticket and uid come from LoginPrefs. The nickname comes from the
			// response and is "" when absent.
			DbManager.getGameAccountDao().save(GlobalVars.gameParam.getGameId(), new GameAccountInfo(
					LoginPrefs.getQqToken(), LoginPrefs.getQqTicket(), uid, account, data.optString("nickname")));
			LoginService.saveUcAccount(account, password);
			if (listener != null) {
				listener.onSuccess(result, loginVo);
			}
		} else if (listener != null) {
			listener.onFailure(result, loginVo);
		}
		return result;
	}
}
