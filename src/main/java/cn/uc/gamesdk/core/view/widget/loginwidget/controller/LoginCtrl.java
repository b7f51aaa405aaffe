package cn.uc.gamesdk.core.view.widget.loginwidget.controller;

import android.app.Activity;
import android.view.KeyEvent;

import cn.uc.gamesdk.core.view.widget.captcha.CaptchaType;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.controller.AbsLoginWidgetController;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.UCLoginLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UCLoginLayout;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.net.ApiResult;

// SKELETON: to be completed
public class LoginCtrl extends AbsLoginWidgetController {

	public LoginCtrl(Activity activity, UniversalCallback<Activity> loginCallback) {
		super(activity, loginCallback);
	}

	protected int getPageId() {
		return 0;
	}

	public void handleResult(ApiResult apiResult) {
	}

	protected CaptchaType getCaptchaType() {
		return CaptchaType.Login;
	}

	protected boolean checkPassword(String password) {
		return true;
	}

	protected UCLoginLayoutConfig getLoginLayoutConfig() {
		return null;
	}

	@Override
	protected BaseConfig createConfig() {
		return null;
	}

	@Override
	public UCLoginLayout createLayout(int type) {
		return null;
	}

	protected void login(int pageId, UniversalCallback<ApiResult> callback) {
	}

	@Override
	protected boolean handleKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
