/*
 * Drives the account login page and the follow-up pages 7 and 8 on top of
 * AbsLoginWidgetController. createLayout wires each page's buttons to listeners according to its
 * type. Login, password-update and account-init submissions each run as a Request. A Request posts
 * loading messages to mainHandler, does the network call on a new thread and hands the result back
 * on the main thread. onLoginResult then either closes the widget, greets the user and reports
 * success to the game, or shows the server message. Subclasses change the account type, password
 * check and captcha type through the protected hooks.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.controller;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import cn.uc.gamesdk.core.callback.SdkCallbacks;
import cn.uc.gamesdk.core.config.client.ClientState;
import cn.uc.gamesdk.core.login.ThirdPartyLoginHelper;
import cn.uc.gamesdk.core.service.LoginPrompt;
import cn.uc.gamesdk.core.service.LoginService;
import cn.uc.gamesdk.core.view.widget.captcha.CaptchaResponse;
import cn.uc.gamesdk.core.view.widget.captcha.CaptchaType;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.controller.AbsLoginWidgetController;
import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetFactory;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.UCLoginLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.flow.PasswordUpdateFlow;
import cn.uc.gamesdk.core.view.widget.loginwidget.flow.QqAccountInitFlow;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UCLoginLayout;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResult;
import cn.uc.gamesdk.lib.net.request.BaseRequest;
import cn.uc.gamesdk.lib.ui.ToastUtil;
import cn.uc.gamesdk.lib.util.BrowserUtils;
import cn.uc.gamesdk.lib.util.StringUtils;

import org.json.JSONObject;

/**
 * 账号登录界面的控制器（渠道登录控制器继承它），也控制修改密码界面7与QQ账号初始化界面8
 */
public class LoginCtrl extends AbsLoginWidgetController {
	private static final String TAG = "LoginCtrl";

	public LoginCtrl(Activity activity, UniversalCallback<Activity> loginCallback) {
		super(activity, loginCallback);
	}

	/**
	 * 登录的账号类型：0为普通账号，渠道控制器为渠道标识
	 */
	protected int getPageId() {
		// 0 is the plain account type. Any value above 500 makes sendLogin use the channel helper.
		return 0;
	}

	/**
	 * 登录应答回到主线程后的处理，渠道控制器由此保存token
	 */
	public void handleResult(ApiResult apiResult) {
	}

	protected CaptchaType getCaptchaType() {
		return CaptchaType.Login;
	}

	/**
	 * 登录前的密码检查，普通账号交由服务器判断
	 */
	protected boolean checkPassword(String password) {
		// Always true here, so only a subclass can stop a login before anything is sent.
		return true;
	}

	protected UCLoginLayoutConfig getLoginLayoutConfig() {
		// Each call builds a fresh config, so the dp conversion runs exactly once per layout.
		return (UCLoginLayoutConfig) createConfig();
	}

	@Override
	protected BaseConfig createConfig() {
		UCLoginLayoutConfig config = new UCLoginLayoutConfig();
		// 300 dp before conversion, which becomes 600 px at density 2.0.
		config.width = 300;
		config.bgColor = "#FFFFFF";
		config.resolutionAdapt();
		return config;
	}

	@Override
	public UCLoginLayout createLayout(int type) {
		Logger.debug(TAG, "createLayout", "生成登录界面 type=" + type);
		UCLoginLayout loginLayout = new UCLoginLayout(activity, type, getLoginLayoutConfig());
		switch (type) {
		case 7:
			// Page 7's submit button sends the new password through flowListener.
			loginLayout.setLoginListener(flowListener);
			// 仅提醒修改时可跳过
			loginLayout.setRegisterListener(PasswordUpdateFlow.isForced() ? null : skipListener);
			break;
		case 8:
			// Page 8 gets neither a register nor a forgot-password listener.
			loginLayout.setLoginListener(flowListener);
			break;
		default:
			loginLayout.setLoginListener(loginListener);
			loginLayout.setRegisterListener(registerListener);
			loginLayout.setForgetPwdListener(forgetPwdListener);
			break;
		}
		return loginLayout;
	}

	private View.OnClickListener loginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Subclasses log in with their own account type through this same path by overriding
			// getPageId.
			login(getPageId(), null);
		}
	};

	/**
	 * 隐藏登录界面，打开注册界面
	 */
	private View.OnClickListener registerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The login layout is hidden rather than dismissed, so restoreLayout can show it again
			// after registration.
			hideCurrentLayout();
			RegisterCtrl regCtrl = (RegisterCtrl) LoginWidgetFactory.create(101, activity);
			regCtrl.setLoginCallback(loginCallback);
			regCtrl.initLayout();
			regCtrl.showLayout();
		}
	};

	private View.OnClickListener forgetPwdListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String url = ClientState.getConfig("forget_pwd");
			// A missing or empty configured address shows a Toast instead of opening a browser.
			if (StringUtils.isEmpty(url)) {
				ToastUtil.show("url为空");
				return;
			}
			BrowserUtils.openUrl(activity, url);
		}
	};

	/**
	 * 界面7提交新密码，界面8提交要绑定的账号与密码；成功时由LoginFacade设置的监听结束登录，这里关闭小窗
	 */
	private View.OnClickListener flowListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The layout and its fields are read on the main thread before the worker starts.
			final UCLoginLayout layout = (UCLoginLayout) currentLayout;
			final String account = layout.getAccount();
			final String password = layout.getPassword();
			new Request() {

				@Override
				ApiResult send() {
					// Page 7 sends only the new password, while page 8 sends both the account and
					// the password.
					return layout.getShowType() == 7 ? PasswordUpdateFlow.submit(password)
							: QqAccountInitFlow.submit(account, password);
				}

				@Override
				void done(ApiResult result) {
					if (result.isSuccess()) {
						// On failure the page stays open so the user can try again.
						dismiss();
					} else {
						ToastUtil.show(result.getMessage());
					}
				}
			}.start(mainHandler);
		}
	};

	private View.OnClickListener skipListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			PasswordUpdateFlow.skip();
		}
	};

	/**
	 * 用输入框的账号密码登录（pageId大于500为渠道账号），应答回到主线程后先交给callback。
	 * 需要验证码或验证码错误（12）时取一张新的验证码显示在界面上，随下次登录提交
	 */
	protected void login(final int pageId, final UniversalCallback<ApiResult> callback) {
		final UCLoginLayout layout = (UCLoginLayout) currentLayout;
		String password = layout.getPassword();
		// When the check fails, nothing is sent and this method shows no message.
		if (!checkPassword(password)) {
			return;
		}
		final LoginVo loginVo = createLoginVo(pageId, layout.getAccount(), password);
		CaptchaResponse captcha = layout.getCaptchaResponse();
		// A captcha shown earlier is sent under its index together with the typed answer.
		if (captcha != null) {
			loginVo.setCaptcha(captcha.getIndex(), layout.getCaptcha());
		}
		new Request() {
			// Written on the worker thread in send and read in done, which runs after the handler
			// post.
			private CaptchaResponse newCaptcha = null;

			@Override
			ApiResult send() {
				ApiResult result = sendLogin(pageId, loginVo);
				// Code 12 triggers a captcha fetch on the worker before returning, so done can
				// show the new image along with the error.
				if (result.getCode() == 12) {
					newCaptcha = fetchCaptcha();
				}
				return result;
			}

			@Override
			void done(ApiResult result) {
				// A failed fetch leaves this null, and whatever captcha is already on screen
				// stays.
				if (newCaptcha != null) {
					layout.showCaptcha(newCaptcha);
				}
				onLoginResult(LoginCtrl.this, result, callback);
			}
		}.start(mainHandler);
	}

	/**
	 * 按本控制器的验证码类型取一张验证码，在非UI线程调用
	 */
	private CaptchaResponse fetchCaptcha() {
		BaseRequest request = new BaseRequest();
		request.put("captchaType", getCaptchaType().name());
		ApiResult result = ApiClient.request("ucid.captcha", request, "core_3.4.15.1");
		if (!result.isSuccess()) {
			Logger.warn(TAG, "fetchCaptcha", "获取验证码失败: " + result.getMessage());
			return null;
		}
		JSONObject data = (JSONObject) result.getData();
		return new CaptchaResponse(data.optInt("index"), data.optString("image"));
	}

	static LoginVo createLoginVo(int pageId, String account, String password) {
		LoginVo loginVo = new LoginVo();
		loginVo.setAccount(account);
		loginVo.setPassword(password);
		loginVo.setAccountType(pageId);
		// Every login from this page asks to remember the password. LoginService.login then saves
		// it for any account type other than 1 and 3.
		loginVo.setRememberPwd(true);
		return loginVo;
	}

	/**
	 * 在非UI线程调用
	 */
	static ApiResult sendLogin(int pageId, LoginVo loginVo) {
		// For example, pageId 501 goes to the channel helper with the global resFlag, not the page
		// id, while pageId 0 goes to ucid.login.
		return pageId > 500 ? ThirdPartyLoginHelper.login(GlobalVars.resFlag, loginVo) : LoginService.login(loginVo);
	}

	/**
	 * 登录应答（主线程）：先交给callback；成功时关闭小窗（连同隐藏的登录界面）、显示欢迎并通知游戏，失败时提示服务器的信息
	 */
	static void onLoginResult(AbsLoginWidgetController ctrl, ApiResult result, UniversalCallback<ApiResult> callback) {
		if (callback != null) {
			// The callback runs first, before any controller is dismissed.
			callback.callback(result.getCode(), result);
		}
		if (result.isSuccess()) {
			LoginCtrl loginCtrl = LoginWidgetFactory.getLoginCtrl();
			// When a subclass or other controller finishes the login, the remembered login
			// controller is closed as well. The inequality check avoids dismissing ctrl twice.
			if (loginCtrl != null && loginCtrl != ctrl) {
				loginCtrl.dismiss();
			}
			ctrl.dismiss();
			// Greets with the account set by onLoginSucceeded rather than the typed text.
			LoginPrompt.showWelcome(GlobalVars.ucAccount);
			SdkCallbacks.sendResult(0, result.getMessage());
			// The in-progress flags are cleared only after the game has been told.
			SdkCallbacks.onLoginFinished();
		} else {
			ToastUtil.show(result.getMessage());
		}
	}

	/**
	 * 从注册界面返回时重新展示隐藏的登录界面
	 */
	@Override
	public synchronized void restoreLayout() {
		// Only overrides to add synchronized; the behavior is the parent's.
		super.restoreLayout();
	}

	@Override
	protected boolean handleKeyDown(int keyCode, KeyEvent event) {
		// 返回键取消登录
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelLogin();
			// Consumed, so LoginWidget does not pass the back key on to normal dispatch.
			return true;
		}
		// Other keys fall through to normal dispatch in LoginWidget.
		return false;
	}

	/**
	 * 一次后台请求：显示加载框，send在非UI线程执行，应答回到主线程交给done
	 */
	abstract static class Request {
		abstract ApiResult send();

		abstract void done(ApiResult result);

		void start(final Handler handler) {
			// The loading message is queued before the worker starts, so it is handled ahead of
			// the dismissal message.
			handler.sendEmptyMessage(LOADING);
			new Thread(new Runnable() {

				@Override
				public void run() {
					final ApiResult result = send();
					// The dismissal is queued before done is posted, and the handler runs them in
					// order, so the loading box is gone by the time done runs.
					handler.sendEmptyMessage(LOADING_DISMISS);
					handler.post(new Runnable() {

						@Override
						public void run() {
							done(result);
						}
					});
				}
			}).start();
		}
	}
}
