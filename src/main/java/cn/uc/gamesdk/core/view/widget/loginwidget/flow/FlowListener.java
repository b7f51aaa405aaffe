/*
 * Result callbacks for follow-up login flows, given the server result and the request data sent.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.flow;

import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.net.ApiResult;

/**
 * 登录后续流程（修改密码、QQ账号初始化）的结果
 */
public interface FlowListener {
	void onSuccess(ApiResult resp, LoginVo loginVo);

	void onFailure(ApiResult resp, LoginVo loginVo);
}
