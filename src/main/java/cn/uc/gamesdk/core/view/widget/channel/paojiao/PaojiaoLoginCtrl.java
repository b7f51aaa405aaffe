/*
 * Login controller for this channel, built on LoginCtrl like the other channel login controllers.
 * Layout type 100 gets the common login layout with its register, enter-game and forgot-password
 * listeners; other types go to LoginCtrl.createLayout. A login result with code 1 stores the
 * returned token in a static field, which PaojiaoRegistCtrl also fills after registration, and
 * getToken empties it whenever GlobalVars.loginSucceeded is false. Page id is 501, captcha type
 * PaojiaoLogin, and only an empty password is refused.
 */
package cn.uc.gamesdk.core.view.widget.channel.paojiao;

import android.app.Activity;
import android.view.View;

import cn.uc.gamesdk.core.config.client.ClientState;
import cn.uc.gamesdk.core.view.widget.base.LoginWidget;
import cn.uc.gamesdk.core.view.widget.captcha.CaptchaType;
import cn.uc.gamesdk.core.view.widget.controller.AbsLoginWidgetController;
import cn.uc.gamesdk.core.view.widget.controller.WidgetCreator;
import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetFactory;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.UCLoginLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.LoginCtrl;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.RegisterCtrl;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UCLoginLayout;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiResult;
import cn.uc.gamesdk.lib.ui.ToastUtil;
import cn.uc.gamesdk.lib.util.BrowserUtils;
import cn.uc.gamesdk.lib.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaojiaoLoginCtrl extends LoginCtrl implements WidgetCreator {
	private static final String TAG = "PaojiaoLoginCtrl";

	/**
	 * One token for all instances, written by handleResult here and by PaojiaoRegistCtrl through
	 * setToken.
	 */
	private static String token = "";
	public static void setToken(String newToken){
		token = newToken;
	}
	public static String getToken(){
		// Calling getToken while not logged in erases the stored token, not just hides it, so it
		// stays empty until a new result sets it.
		if(!GlobalVars.loginSucceeded){
			token = "";
		}
		return token;
	}
	public PaojiaoLoginCtrl(Activity activity, UniversalCallback<Activity> loginCallback) {
		super(activity, loginCallback);

	}

	@Override
	public LoginWidget createWidget(int type) {
		return createLayout(type);
	}

	@Override
	protected int getPageId() {
		return 501;
	}

	@Override
	public void handleResult(ApiResult apiResult) {
		// Any code other than 1 leaves the token unchanged; a missing token field is logged and
		// also leaves it unchanged.
		switch (apiResult.getCode()) {
		case 1:{
			JSONObject jsonObject = (JSONObject) apiResult.getData();
			try {
				token = jsonObject.getString("token");
			} catch (JSONException e) {
				Logger.error(TAG, "_enterGameListener", "获取json数据异常", e.getMessage(), e, 62, "core_3.4.15.1");
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected CaptchaType getCaptchaType() {
		return CaptchaType.PaojiaoLogin;
	}

	@Override
	protected boolean checkPassword(String password) {
		if (StringUtils.isEmpty(password)) {
			ToastUtil.show("请输入密码");
			return false;
		}
		return true;
	}

	/**
	 * 注册界面监听器
	 */
	protected View.OnClickListener registerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EventTracker.track("LW_TO_REGISTER_LAYOUT_B");
			// Clickability is turned off for the switch and restored afterwards, even when no
			// layout is current.
			v.setClickable(false);
			Logger.stat("lw.uc.register.page.b", "", "");
			if (currentLayout != null) {
				hideCurrentLayout();

				// Registration is requested as widget type 101; a result that is not a
				// RegisterCtrl is ignored, leaving the current layout hidden with nothing shown in
				// its place.
				AbsLoginWidgetController abstractWidgetController = LoginWidgetFactory.create(
						101, activity);
				if (abstractWidgetController instanceof RegisterCtrl) {
					final RegisterCtrl regCtrl = (RegisterCtrl) abstractWidgetController;
					regCtrl.setLoginCallback(loginCallback);
					regCtrl.initLayout();
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							regCtrl.showLayout();

						}
					});
				}
			}
			v.setClickable(true);
		}
	};
	/**
	 * 第三方游戏登录监听器
	 */

	protected View.OnClickListener enterGameListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes 501, the same id getPageId returns, and routes the result to handleResult for
			// the token.
			login(501,new UniversalCallback<ApiResult>() {
				@Override
				public void callback(Integer statusCode,ApiResult apiResult) {
					handleResult(apiResult);
				}
			});
		}
	};
	/**
	 * 忘记密码监听器
	 */
	protected View.OnClickListener forgetPwdListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String url = ClientState.getConfig("forget_pwd");
			// Without a forget_pwd entry in the client config the user only gets a toast.
			if (StringUtils.isEmpty(url)) {
				ToastUtil.show("url为空");
				return;
			}
			BrowserUtils.openUrl(activity,url);
		}

	};
	@Override
	public UCLoginLayout createLayout(int layoutType) {
		Logger.debug(TAG, "WidgetLayoutFactory", "生成泡椒登录界面");
		UCLoginLayout loginLayout = null;
		switch (layoutType) {
		/* 获取通用的登陆界面配置信息 */
			case 100: {
				UCLoginLayoutConfig loginLayoutConfig = getLoginLayoutConfig();
				loginLayout = new UCLoginLayout(activity, layoutType, loginLayoutConfig
				);
				// 注册监听器
				loginLayout.setRegisterListener(registerClickListener);
				loginLayout.setLoginListener(enterGameListener);
				loginLayout.setForgetPwdListener(forgetPwdListener);
			}
				break;
			default:
				loginLayout = super.createLayout(layoutType);
				break;
		}
		return loginLayout;
	}
}
