package cn.uc.gamesdk.core.view.widget.loginwidget.controller;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import cn.uc.gamesdk.core.view.widget.base.LoginWidget;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.controller.AbsLoginWidgetController;
import cn.uc.gamesdk.core.view.widget.controller.WidgetCreator;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.RegisterLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.RegisterLayout;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.net.ApiResult;

// SKELETON: to be completed
public class RegisterCtrl extends AbsLoginWidgetController implements WidgetCreator {

	protected View.OnClickListener backListener = null;

	public RegisterCtrl(Activity activity, UniversalCallback<Activity> loginCallback) {
		super(activity, loginCallback);
	}

	@Override
	public LoginWidget createWidget(int type) {
		return createLayout(type);
	}

	protected int getPageId() {
		return 0;
	}

	protected boolean checkAccount(String account) {
		return true;
	}

	protected boolean checkPasswordFormat(String password) {
		return true;
	}

	protected void register(boolean quick, UniversalCallback<ApiResult> callback) {
	}

	protected void enterGame(UniversalCallback<ApiResult> callback) {
	}

	protected RegisterLayoutConfig getRegisterLayoutConfig() {
		return null;
	}

	protected RegisterLayoutConfig getRegisterResultLayoutConfig() {
		return null;
	}

	@Override
	protected BaseConfig createConfig() {
		return null;
	}

	@Override
	public RegisterLayout createLayout(int type) {
		return null;
	}

	public void initLayout() {
	}

	public void showLayout() {
	}

	@Override
	protected boolean handleKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
