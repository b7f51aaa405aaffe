/*
 * Drives the registration form (types 4 and 101) and the registration result page (type 5), shown
 * on top of the login page that LoginCtrl keeps. createLayout wires each page's buttons to the
 * listeners here. Submit on the form calls register; on success it fills a type-5 page and
 * switches to it. That page's submit calls enterGame, which logs in with the account and password
 * the page shows. Back, from the button or the back key, removes the current page and asks
 * LoginCtrl to restore its own. Network calls go through LoginCtrl.Request: its send makes the
 * request and its done handles the result.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.controller;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import cn.uc.gamesdk.core.view.widget.base.LoginWidget;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.controller.AbsLoginWidgetController;
import cn.uc.gamesdk.core.view.widget.controller.WidgetCreator;
import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetFactory;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.RegisterLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.RegisterLayout;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResult;
import cn.uc.gamesdk.lib.ui.ToastUtil;
import cn.uc.gamesdk.lib.util.StringUtils;

import org.json.JSONObject;

/**
 * 注册界面（4、101）与注册成功界面（5）的控制器
 */
public class RegisterCtrl extends AbsLoginWidgetController implements WidgetCreator {
	private static final String TAG = "RegisterCtrl";

	/**
	 * 返回：关闭注册界面，重新展示隐藏的登录界面
	 */
	protected View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// removeLayout is given the current page before currentLayout is cleared. When no
			// LoginCtrl exists, nothing is restored and no page is left from this controller.
			removeLayout(currentLayout);
			currentLayout = null;
			LoginCtrl loginCtrl = LoginWidgetFactory.getLoginCtrl();
			if (loginCtrl != null) {
				loginCtrl.restoreLayout();
			}
		}
	};

	private View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A null callback means only this page reacts to the result.
			register(false, null);
		}
	};

	private View.OnClickListener quickRegisterListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Quick registration sends an empty account and password and skips the input checks.
			register(true, null);
		}
	};

	private View.OnClickListener enterListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			enterGame(null);
		}
	};

	public RegisterCtrl(Activity activity, UniversalCallback<Activity> loginCallback) {
		super(activity, loginCallback);
	}

	@Override
	public LoginWidget createWidget(int type) {
		return createLayout(type);
	}

	/**
	 * 注册与登录的账号类型：与打开注册界面的登录界面相同，0为普通账号
	 */
	protected int getPageId() {
		LoginCtrl loginCtrl = LoginWidgetFactory.getLoginCtrl();
		// Falls back to type 0 when no LoginCtrl is present.
		return loginCtrl != null ? loginCtrl.getPageId() : 0;
	}

	protected boolean checkAccount(String account) {
		if (StringUtils.isEmpty(account)) {
			ToastUtil.show("请输入账号");
			return false;
		}
		return true;
	}

	protected boolean checkPasswordFormat(String password) {
		if (StringUtils.isEmpty(password)) {
			ToastUtil.show("密码不能为空");
			return false;
		}
		return true;
	}

	/**
	 * 注册：quick时由服务器生成账号与随机密码，否则用输入框的账号密码（先经两项检查）。成功后显示注册成功界面5
	 */
	protected void register(boolean quick, final UniversalCallback<ApiResult> callback) {
		RegisterLayout layout = (RegisterLayout) currentLayout;
		// For quick registration the fields are not read, so both values are "".
		String account = quick ? "" : text(layout.getAccountField());
		String password = quick ? "" : text(layout.getPasswordField());
		// The checks run only for a normal registration and short-circuit. For example, an empty
		// account shows the account toast and the password is never checked, so at most one toast
		// appears.
		if (!quick && !(checkAccount(account) && checkPasswordFormat(password))) {
			return;
		}
		final LoginVo loginVo = new LoginVo();
		loginVo.setAccount(account);
		loginVo.setPassword(password);
		// The account type comes from getPageId, so it matches the login page's type.
		loginVo.setAccountType(getPageId());
		new LoginCtrl.Request() {

			@Override
			ApiResult send() {
				return ApiClient.request("account.register", loginVo, "core_3.4.15.1");
			}

			@Override
			void done(ApiResult result) {
				// The caller's callback gets the result code first, before this page reacts, on
				// success and on failure alike.
				if (callback != null) {
					callback.callback(result.getCode(), result);
				}
				if (result.isSuccess()) {
					showRegisterResult((JSONObject) result.getData());
				} else {
					ToastUtil.show(result.getMessage());
				}
			}
		}.start(mainHandler);
	}

	private void showRegisterResult(JSONObject data) {
		Logger.debug(TAG, "showRegisterResult", "注册成功: " + data.optString("account"));
		// The result page's fields are filled from the response before switchLayout shows it.
		// enterGame later reads these same values through currentLayout.
		RegisterLayout resultLayout = (RegisterLayout) obtainLayout(5);
		resultLayout.getAccountField().getEditText().setText(data.optString("account"));
		resultLayout.getPasswordField().getEditText().setText(data.optString("password"));
		switchLayout(resultLayout);
	}

	/**
	 * 用注册成功界面的账号密码登录，与LoginCtrl.login相同
	 */
	protected void enterGame(final UniversalCallback<ApiResult> callback) {
		// currentLayout is taken to be the type-5 page, since only that page's submit button is
		// wired to enterGame.
		RegisterLayout layout = (RegisterLayout) currentLayout;
		final LoginVo loginVo = LoginCtrl.createLoginVo(getPageId(), text(layout.getAccountField()),
				text(layout.getPasswordField()));
		new LoginCtrl.Request() {

			@Override
			ApiResult send() {
				// getPageId is read again when the request is sent, not only when the login data
				// is built.
				return LoginCtrl.sendLogin(getPageId(), loginVo);
			}

			@Override
			void done(ApiResult result) {
				// 渠道登录控制器由此保存token
				LoginCtrl loginCtrl = LoginWidgetFactory.getLoginCtrl();
				if (loginCtrl != null) {
					loginCtrl.handleResult(result);
				}
				// The login controller's handleResult runs before onLoginResult handles the
				// outcome.
				LoginCtrl.onLoginResult(RegisterCtrl.this, result, callback);
			}
		}.start(mainHandler);
	}

	private static String text(RegisterLayout.InputField field) {
		return field.getEditText().getText().toString();
	}

	protected RegisterLayoutConfig getRegisterLayoutConfig() {
		return (RegisterLayoutConfig) createConfig();
	}

	protected RegisterLayoutConfig getRegisterResultLayoutConfig() {
		return (RegisterLayoutConfig) createConfig();
	}

	@Override
	protected BaseConfig createConfig() {
		RegisterLayoutConfig config = new RegisterLayoutConfig();
		// Width and background are set before resolutionAdapt is called on this config.
		config.width = 300;
		config.bgColor = "#FFFFFF";
		config.resolutionAdapt();
		return config;
	}

	@Override
	public RegisterLayout createLayout(int type) {
		Logger.debug(TAG, "createLayout", "生成注册界面 type=" + type);
		RegisterLayout registerLayout;
		// Type 5 gets only the enter listener. Its secondary button is never bound, so it stays
		// hidden. Every other type gets the form submit and quick registration.
		if (type == 5) {
			registerLayout = new RegisterLayout(activity, type, getRegisterResultLayoutConfig());
			registerLayout.setSubmitListener(enterListener);
		} else {
			registerLayout = new RegisterLayout(activity, type, getRegisterLayoutConfig());
			registerLayout.setSubmitListener(submitListener);
			registerLayout.setSecondaryListener(quickRegisterListener);
		}
		registerLayout.setBackListener(backListener);
		return registerLayout;
	}

	/**
	 * 准备注册界面101
	 */
	public void initLayout() {
		setCurrentType(101);
	}

	public void showLayout() {
		show();
	}

	@Override
	protected boolean handleKeyDown(int keyCode, KeyEvent event) {
		// 返回键回到登录界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Reuses backListener, which ignores the null view. It returns true so the back key is
			// consumed; any other key returns false and is left to others.
			backListener.onClick(null);
			return true;
		}
		return false;
	}
}
