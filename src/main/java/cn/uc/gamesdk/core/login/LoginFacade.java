/*
 * Routes an SDK login request either to an automatic background login or to a manual login screen,
 * based on saved preferences, stored tickets and the last account type. login2 drops any earlier
 * session, rejects re-entry, and calls dispatchLogin, which picks a per-type *Login method; each
 * of those chooses auto or manual from the force-login and auto-login preferences. Auto paths
 * install fallback callbacks on LoginService, show a loading dialog and prompt, run the login on a
 * new thread and pass the ApiResult to processAutoLoginResult. That method may block on
 * autoLoginLock until the countdown from startLoginingPromptTimer ends or cancelAutoLoginElapse
 * wakes it. It then finishes through a password update, an account init, a page jump or the
 * welcome prompt, or falls back to switchToManualLogin, whose screens all end in enterWidget.
 */
package cn.uc.gamesdk.core.login;

import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.callback.SdkCallbacks;
import cn.uc.gamesdk.core.dispatch.LoginProgress;
import cn.uc.gamesdk.core.dispatch.WidgetLauncher;
import cn.uc.gamesdk.core.service.GtInfoCache;
import cn.uc.gamesdk.core.service.InitInfoCache;
import cn.uc.gamesdk.core.service.LoginPrompt;
import cn.uc.gamesdk.core.service.LoginService;
import cn.uc.gamesdk.core.service.SessionDb;
import cn.uc.gamesdk.core.service.SidCache;
import cn.uc.gamesdk.core.view.LoadingDialog;
import cn.uc.gamesdk.core.view.PageNavigator;
import cn.uc.gamesdk.core.view.prompt.PromptConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetFactory;
import cn.uc.gamesdk.core.view.widget.loginwidget.flow.FlowListener;
import cn.uc.gamesdk.core.view.widget.loginwidget.flow.PasswordUpdateFlow;
import cn.uc.gamesdk.core.view.widget.loginwidget.flow.QqAccountInitFlow;
import cn.uc.gamesdk.lib.common.ConfigUtils;
import cn.uc.gamesdk.lib.ui.ToastUtil;
import cn.uc.gamesdk.lib.db.DbManager;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.GameAccountInfo;
import cn.uc.gamesdk.lib.model.ThirdPartyInfo;
import cn.uc.gamesdk.lib.model.ThirdPartyUcInfo;
import cn.uc.gamesdk.lib.model.UcAccountInfo;
import cn.uc.gamesdk.lib.net.ApiResult;
import cn.uc.gamesdk.lib.net.ServerUrls;
import cn.uc.gamesdk.lib.prefs.LoginPrefs;
import cn.uc.gamesdk.lib.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录门面类：完成登录的切换分发处理，即别针对不同登录类型做出自动/手动的判断
 * 
 */
public class LoginFacade {
	
	private static final String TAG = "LoginFacade";
	/**
	 * False only while a prompt countdown is running; processAutoLoginResult waits on
	 * autoLoginLock only while this is false, and cancelAutoLoginElapse sets it back to true.
	 */
	private static boolean autoLoginIdle = true;
	/**
	 * Created on the handler thread by startLoginingPromptTimer together with loginTimerTask, and
	 * cancelled and nulled by cancelAutoLoginElapse.
	 */
	private static Timer loginTimer = null;
	private static TimerTask loginTimerTask = null;

	/**
	 * 普通登录入口
	 */
	public static void login2() {

		EventTracker.track("LW_CALL_LOGIN");

		
		// A call made after a successful login first tears down that session (sid, login and init
		// caches, GT info, cached sid, stored session), so the new attempt starts logged out; this
		// runs before the re-entry guard below.
		if (GlobalVars.loginSucceeded) {
			// 已经登录成功 需要先退出
			GlobalVars.currentSid = "";
			GlobalVars.loginSucceeded = false;
			LoginService.clearCache();// 清空登录的缓存
			InitInfoCache.clear(); // 清空初始化信息
			GtInfoCache.clear(); // 清空通过GT初始化之后得到的信息
			SidCache.setSid("");
			SessionDb.clearSession();// 退出登录时，清空数据库中的ucid和session
		}

		// 防止重复登录
		if (GlobalVars.isInLogining) {
			// A login already running or a prompt already on screen makes the call return without
			// dispatching; only an event is tracked and the game receives no callback.
			Logger.debug(TAG, "login", "aborted: already in logining");
			EventTracker.track("LW_IS_IN_LOGINING");
			return;
		} else if (GlobalVars.isPrompting) {
			Logger.debug(TAG, "login", "aborted: already in prompting");
			EventTracker.track("LW_IS_PROMPTING");
			return;
		}

		// 正式开始登录流程
		GlobalVars.isInLogining = true;// 正在登录
		// The in-login flag is raised before dispatching, so a second login2 call made meanwhile
		// stops at the guard above.
		LoginProgress.setStarted(true); // 登录开始
		dispatchLogin();
	}

	/////////////////////////////////////////////////////////////////
	// 以下方法用于类内部调用

	private static UniversalCallback<Object> ticketLoginCallback = new UniversalCallback<Object>() {
		@Override
		public void callback(Integer code, Object extra) {
			// Installed as LoginService.manualLoginCallback by ticketAutoLogin; whatever code
			// arrives, it opens the manual screen with type 3, which switchToManualLogin sends to
			// ticketManualLogin.
			switchToManualLogin(3);
		}
	};

	/**
	 * Installed by ucAutoLogin as its fallback; type 6 makes switchToManualLogin open
	 * ucManualLogin.
	 */
	private static UniversalCallback<Object> ucLoginCallback = new UniversalCallback<Object>() {
		@Override
		public void callback(Integer code, Object extra) {

			switchToManualLogin(6);
		}
	};

	/**
	 * Shared fallback of both third-party auto paths; type 100 opens thirdPartyManualLogin.
	 */
	private static UniversalCallback<Object> thirdPartyLoginCallback = new UniversalCallback<Object>() {
		@Override
		public void callback(Integer code, Object extra) {

			switchToManualLogin(100);
		}
	};

	/**
	 * 当登录后校验票据/密码不通过时，切换回手动登录时使用的回调
	 */
	private static UniversalCallback<Object> lastTypeLoginCallback = new UniversalCallback<Object>() {
		// Recomputes the type with isAutoLogin true, so the screen follows the auto branch of
		// getLastLoginType: third-party mode gives 100, a newer ucAccount record or disabled SMS
		// code gives 6, stored tickets give 3, otherwise 1, which switchToManualLogin also sends
		// to the ticket screen.
		@Override
		public void callback(Integer code, Object extra) {
			switchToManualLogin(getLastLoginType(true));
		}
	};

	/**
	 * 自动登录是否已被取消
	 */
	private static boolean autoLoginCancelled = false;

	/**
	 * Monitor shared by the result thread, which waits on it during a countdown, and
	 * autoLoginResultWaiter, which notifies it.
	 */
	private static Object autoLoginLock = new Object();

	/**
	 * Replaced on each processAutoLoginResult call; cancelPendingLogin runs it once and then
	 * clears it.
	 */
	private static UniversalCallback<Boolean> autoLoginResultWaiter = null;

	/**
	 * Given to LoginService by every auto path; the page itself opens on the UI handler inside
	 * showGameNotOpen.
	 */
	private static UniversalCallback<Object> gameNotOpenCallback = new UniversalCallback<Object>() {
		@Override
		public void callback(Integer code, Object extra) {
			showGameNotOpen();
		}
	};

	/**
	 * Given to LoginService by every auto path, like gameNotOpenCallback, and opens the alpha code
	 * page.
	 */
	private static UniversalCallback<Object> alphaCodeCallback = new UniversalCallback<Object>() {
		@Override
		public void callback(Integer code, Object extra) {
			showAlphaCode();
		}
	};

	/**
	 * Chooses the path in priority order: a non-empty defaultUcid goes straight to ucManualLogin;
	 * otherwise a saved 301, 302 or 303 type picks its own handler, with lastType passed as the
	 * fallback screen; otherwise lastType picks the SMS, ucLogin, ticket or third-party path.
	 * Example: saved type 0 with an account means isFirstLogin is false, so lastType is 6 and
	 * ucLogin runs.
	 */
	private static void dispatchLogin() {
		Logger.debug(TAG, "loginSwitch", "根据登录类型调用登录");
		
	    //若已有默认ucid，则直接进入UC手动登录
		if ( StringUtils.isNotEmpty(GlobalVars.defaultUcid) ) {
			ucManualLogin();
		} else {
			// isFirstLogin selects which rule set getLastLoginType applies: a device without a
			// saved account uses the database rules, a returning one only checks for a saved
			// ticket type.
			int lastType = getLastLoginType(isFirstLogin());
			int currentLoginType = getLastAccountType();
			if (currentLoginType != -1) {
				// 最后成功调起第三方登陆的类型
				switch (currentLoginType) {

	     		case 	301:
	     			// 调用QQ账号登录
	     			qqLogin(lastType);
	     			break;
					
                case 	302:
					// 调用支付宝账号登录
					alipayLogin(lastType);
					break;
			
				case  303:
					// 调用淘宝账号登录
					taobaoLogin(lastType);
					break;
				}
			} else {
				// 最后一次登录成功的方式

				switch (lastType){
					// Type 1 has no auto attempt; smsSendLogin opens the widget at once.
					case 1:
						Logger.stat("lw.mobi.init.login", "S", "");
						smsSendLogin();
						break;
	
					case 6:
						Logger.stat("lw.uc.init.login", "S", "");
						ucLogin();
						break;
	
					case 3:
						Logger.stat("lw.mobi.init.login", "S", "");
						ticketLogin();
						break;
	
					case 100:
						thirdPartyLogin();
						break;
				}
			}
		}
	}
	
    /** 
     * 调用QQ账号登录
     */
    private static void qqLogin(int lastType) {

		Logger.debug(TAG, "qqLogin", "调用QQ号登录");
    	// Force-login or disabled auto-login skips the auto attempt, and lastType becomes the
    	// widget view type; alipayLogin and taobaoLogin apply the same rule.
    	if (LoginPrefs.isForceLogin() || !LoginPrefs.isAutoLoginEnabled()) {
    		// 非自动登录直接调用手动登录
    	    ucidManualLogin(lastType );

		} else {
    		// QQ的自动登录
    		qqAutoLogin(lastType);
		}
	}     
    
    /**
     * 调用支付宝账号登录
     */
    private static void alipayLogin(int lastType) {
       
		Logger.debug(TAG, "alipayLogin", "调用支付宝账号登录");
    	if (LoginPrefs.isForceLogin() ||  !LoginPrefs.isAutoLoginEnabled()) {
    		// 直接调用手动登录
    		ucidManualLogin(lastType);
		} else {
    		// 调用自动登录
    		alipayAutoLogin(lastType);
		}	
	}
    
    /**
     * 调用淘宝账号登录
     */
    private static void taobaoLogin(int lastType) {
    	
		Logger.debug(TAG, "taobaoLogin", "调用淘宝账号登录");
    	if (LoginPrefs.isForceLogin() ||  !LoginPrefs.isAutoLoginEnabled()) {
    		// 直接调用手动登录
    		ucidManualLogin(lastType);
		} else {
    		// 调用自动登录
    		taobaoAutoLogin(lastType);
		}
	}

	/**
	 * 自动登录的时候的分发处理
	 * 
	 * @param loginResponse
	 * @param lastType
	 */
	private static void processAutoLoginResult(int lastType, ApiResult loginResponse) {
		Logger.debug(TAG, "processAutoLoginResult", "process autoLogin result");

		// Each call builds a new waiter whose only effect is to notify autoLoginLock, releasing
		// the wait below when cancelPendingLogin runs it.
		autoLoginResultWaiter = new UniversalCallback<Boolean>() {
			@Override
			public void callback(Integer code, Boolean extra) {
				synchronized (autoLoginLock) {
					autoLoginLock.notify();
				}
			}
		};

		// A null result is only logged and resets the cancel flag; no screen is opened and nothing
		// is reported.
		if (loginResponse == null) {
			Logger.error(TAG, "autoLoginFurtherTreatment", "unknown", "未知异常", null, 3, "core_3.4.15.1");
			autoLoginCancelled = false;
			return;
		}

		// The success path runs inside the lock, so the wait, the cancel check and the report
		// happen in that order.
		if (GlobalVars.loginSucceeded) {

			synchronized (autoLoginLock) {
				// While a countdown is running this thread blocks until cancelAutoLoginElapse,
				// from the timer or a caller, sets idle and notifies; with no countdown it goes on
				// at once. A setAutoLoginCancelled(true) made during the wait is seen by the check
				// below.
				if (!autoLoginIdle) {
					try {
						autoLoginLock.wait();
					} catch (InterruptedException e) {
						Logger.error(TAG, "autoLoginFurtherTreatment", "INNER", "线程等待操作失败", e, 3, "core_3.4.15.1");
					}
				}
				// 是否已经被用户取消
				if (!autoLoginCancelled) {
				
				/* 关闭loading界面 */
				LoadingDialog.hide();
			    // 关闭操作需要在UI线程做
				GlobalVars.globalHandler.post(new Runnable() {

					@Override
					public void run() {
					    //关闭loading界面
						LoadingDialog.dismiss();
					}});
			
					// A random password not yet updated, in widget mode, goes to the password
					// decision; otherwise a 301 account that QqAccountInitFlow reports as needing
					// init goes to the init screen, and all other cases finish directly.
					if (GlobalVars.isRandomPassword && !PasswordPolicy.isPasswordUpdated() && GlobalVars.isUsingLoginWidget)
					{
						decisionsPasswordUpdate(loginResponse);
					} else {
						if (getLastAccountType() == 301
								&& QqAccountInitFlow.needsInit(loginResponse)) {
							// Qq自动登录后，需要先初始化登录界面的ucid和密码
							decisionsQqInitLoginInfo(loginResponse);
						} else {
							onLoginSuccess(loginResponse);
						}
					}

				} else {
					// A cancelled login is undone: the sid, ucid and success flag that the login
					// set are reset and the caches cleared, so the user stays logged out.
					GlobalVars.currentSid = "";
					GlobalVars.ucid = 0;
					GlobalVars.loginSucceeded = false;
					LoginService.clearCache();// 清空登录的缓存
					InitInfoCache.clear();// 清空初始化信息
					GtInfoCache.clear();
					SidCache.setSid("");
				}

				// Reported whether the session was kept or dropped.
				reportAutoLoginResult(loginResponse);
			}

		} else {
			// 自动登录失败 界面切换
			if (!autoLoginCancelled) {
				// A failure the user did not cancel closes the loading dialog, shows the server
				// message and reopens the manual screen for lastType.
				EventTracker.track("LW_LOGIN_FAIL"); 		
				LoadingDialog.hide();
			    // 关闭操作需要在UI线程做
				GlobalVars.globalHandler.post(new Runnable() {

					@Override
					public void run() {
					    //关闭loading界面
						LoadingDialog.dismiss();
					}});
				
				// Codes 13, 12, 139, 140 and 102 also set force-login, so the next login2 skips
				// auto login on that path; other codes except -11 fall back without it. Code -11
				// closes the dialog but opens no screen. Example: code 13 shows the too-frequent
				// toast, sets force-login and calls switchToManualLogin(lastType).
				if (loginResponse.getCode() == 13) {
					// 登录过于频繁
					ToastUtil.show("您登录过于频繁，请重新登录！");
					LoginPrefs.setForceLogin(true);
					switchToManualLogin(lastType);

				} else if (loginResponse.getCode() == 12) {
					//校验码错误
					ToastUtil.show("验证码错误，请重新登录！");
					LoginPrefs.setForceLogin(true); //强制登陆
					switchToManualLogin(lastType);

				} else if (loginResponse.getCode() == 139
						   ||loginResponse.getCode() == 140
						) {
					ToastUtil.show(loginResponse.getMessage());		
					LoginPrefs.setForceLogin(true);             //强制登陆
				
					switchToManualLogin(lastType);

				} else if (loginResponse.getCode() == -11) {
					// 此错误码不做处理
				} else if (loginResponse.getCode() == 102) {
					ToastUtil.show(loginResponse.getMessage());
					LoginPrefs.setForceLogin(true); //强制登陆
					switchToManualLogin(lastType);
				} else {
					ToastUtil.show(loginResponse.getMessage());
					switchToManualLogin(lastType);
				}
			} else {
				// A cancelled failure only tracks an event; the result is still reported below.
				EventTracker.track("LW_LOGIN_FAIL_ERRCANCEL"); 
			}

			reportAutoLoginResult(loginResponse);
		}

		// Reset after every non-null result so the next attempt starts uncancelled; each auto
		// thread also clears it before calling the service.
		autoLoginCancelled = false;
	}

	/**
	 * 功能： 完成新版本软键盘的，判断强制修改，或者提醒修改
	 * 
	 */
	private static void decisionsPasswordUpdate(ApiResult autoLoginResponse) {
		Logger.debug(TAG, "decisionsPasswordUpdate", String.format(
				"LoginCount=%d,Remind=%d,Force=%d", LoginPrefs.getLoginCount(), PasswordPolicy.getRemindLoginCount(),
				PasswordPolicy.getForceLoginCount()));
		// The force threshold is checked first, so a login count past both thresholds gets the
		// forced flow. Example: remind 3, force 10: count 2 finishes at once, count 5 opens an
		// optional update, count 12 a forced one.
		if (LoginPrefs.getLoginCount() >= PasswordPolicy.getForceLoginCount()) {
			PasswordUpdateFlow.setForced(true);// 强制
			jumpToPasswordUpdate(autoLoginResponse);
		} else if (LoginPrefs.getLoginCount() >= PasswordPolicy.getRemindLoginCount()) {
			PasswordUpdateFlow.setForced(false);// 提醒
			jumpToPasswordUpdate(autoLoginResponse);
		} else {
			onLoginSuccess(autoLoginResponse);
		}
	}

	/**
	 * 跳转至修改密码界面
	 * 
	 */
	private static void jumpToPasswordUpdate(ApiResult autoLoginResponse) {

		Logger.debug(TAG, "jumpToPasswordUpdate", "");
		EventTracker.track("LW_CHANGEPASSWORD_CALL"); 
		// The logging-in prompt is closed before the widget opens; the listener completes login
		// with the original auto-login response once the update succeeds and does nothing on
		// failure.
		LoginPrompt.closePrompt(); // 切换LoginPrompt
		PasswordUpdateFlow.setListener(new FlowListener() {

			@Override
			public void onSuccess(ApiResult resp, LoginVo loginVo) {
				onLoginSuccess(autoLoginResponse);

			}

			@Override
			public void onFailure(ApiResult resp, LoginVo loginVo) {
			}
		});
		GlobalVars.isLoginInteractionMode = true;// 标志用户交互进行
		// View type 7 is passed as login_view_type to the update screen.
		enterWidget(7);
	}

	/**
	 * 自动登录成功后的处理
	 * 
	 * @param autoLoginResponse
	 */
	private static void onLoginSuccess(ApiResult autoLoginResponse) {
		// When processPageJump has opened the alpha or not-open page, the welcome prompt and
		// result codes are skipped; otherwise the game gets code 0 with the server message, then
		// -600. onLoginFinished is sent in both cases.
		EventTracker.track("LW_LOGIN_SUCC"); 
		// 跳转非登录界面
		if (!processPageJump(autoLoginResponse)) {
			changeToWelcomePrompt();
			SdkCallbacks.sendResult(0, autoLoginResponse.getMessage());
			SdkCallbacks.sendResult(-600, "登录退出");
		}
		SdkCallbacks.onLoginFinished();
	}

	private static void reportAutoLoginResult(ApiResult autoLoginResponse) {
		// Only code 1 logs the success event; every other code logs the failure event. The
		// duration stat is closed here to pair with the enter stat logged in ucAutoLogin.
		switch (autoLoginResponse.getCode()) {
		case 1:
			Logger.event("autoLogin_succ", "", "");
			break;
		default:
			Logger.event("autoLOGIN_fail", "", "");
		}
		Logger.stat("autoLogin_duration", "cost", "");
	}

	// 判断本次登录所使用的登录方式
	private static int getLastLoginType(boolean isAutoLogin) {

		// Starts from 6, so anything unmatched returns 6. Third-party mode from GlobalVars.resFlag
		// overrides everything with 100. In the auto branch, a ucAccount record newer than the
		// newest ticket or the disableSmsCode config gives 6; otherwise any stored ticket gives 3
		// and none gives 1. The other branch gives 3 only when the saved type is 3. Example:
		// ticket time 200, ucAccount time 100, two tickets gives 3.
		int lastLoginType = 6;
		boolean isDisableSmsCode = ConfigUtils.getBoolean("disableSmsCode");
		if (ThirdPartyLoginHelper.isThirdPartyMode(GlobalVars.resFlag)) {
			lastLoginType = 100;
		} else if (isAutoLogin) {
			if (isLastUCLoginInDb() || isDisableSmsCode) {
				lastLoginType = 6;
			} else {
				if (DbManager.getTicketDao().getTickets().size() > 0)
					lastLoginType = 3;
				else
					lastLoginType = 1;
			}
		} else {
			if (isLastTicketLoginInPref()) {
				lastLoginType = 3;
			}
		}

		Logger.debug(TAG, "getLastType", "判断本次登录所使用的类型 = " + lastLoginType);
		return lastLoginType;
	}

	/**
	 * 判断是否为首次登录
	 * 
	 * @return
	 */
	private static boolean isFirstLogin() {
		// First login means an empty saved account string for the saved account type; an empty
		// string counts the same as none.
		boolean isFirstLogin = StringUtils.isEmpty(LoginPrefs.getLastAccount(LoginPrefs
				.getLastAccountType()));

		Logger.debug(TAG, "isFirstLogin", "判断是否为首次登录 isFirstLogin="
				+ isFirstLogin);
		return isFirstLogin;
	}

	/**
	 * 判断通过UC账号密码登录不
	 * 
	 * @return
	 */
	private static boolean isLastUCLoginInDb() {
		boolean isLastUCLoginInDb = false;
		// Only a strictly newer ucAccount time counts as ucAccount, so equal times fall to the
		// ticket or SMS choice.
		if (DbManager.getTicketDao().getLastLoginTime() < DbManager
				.getUcAccountDao().getLastLoginTime()) {
			isLastUCLoginInDb = true;
		}

		Logger.debug(TAG, "isLastUCLoginInDb",
				"判断数据库中保存的上一次是否为uc登录:" + isLastUCLoginInDb);
		return isLastUCLoginInDb;
	}

	/**
	 * 判断通过第三方帐号登陆的类型
	 * 
	 * @return
	 */
	private static int getLastAccountType() {
		int accountType = LoginPrefs.getLastAccountType();

		// Only 301, 302 and 303 pass through; every other saved type, such as 0, 1, 3 or a
		// third-party type, maps to -1 so that dispatchLogin uses its lastType switch.
		if (accountType != 301
				&& accountType != 302
				&& accountType != 303) {
			accountType = -1;
		}

		return accountType;
	}

	/**
	 * 判断通过ticket登陆的方式
	 * 
	 * @return
	 */
	private static boolean isLastTicketLoginInPref() {

		boolean isLastTicketLoginInPref = false;
		if (LoginPrefs.getLastAccountType() == 3) {
			isLastTicketLoginInPref = true;
		}

		Logger.debug(TAG, "isLastTicketLoginInPref",
				"判断首选项中保存的上一次登录是否为ticket登录 "
						+ isLastTicketLoginInPref);
		return isLastTicketLoginInPref;
	}

	/**
	 * 
	 * @param loginViewType
	 */
	private static void switchToManualLogin(int loginViewType) {

		EventTracker.track("LW_SWITCH_MANUAL_LOGIN");
		Logger.debug(TAG, "switchToManualLogin", "转换为手动登录，显示登录界面");

		// Types 1 and 3 both open the ticket screen with view type 3; 6 and any unlisted value
		// open ucManualLogin; 100 opens thirdPartyManualLogin. It is also called from
		// processAutoLoginResult, so it can run on the background login thread.
		switch (loginViewType) {
		case 3:
		case 1:
			ticketManualLogin(3);
			break;

		case 6:
			ucManualLogin();
			break;

		case 100:
			thirdPartyManualLogin();
			break;

		default:
			ucManualLogin();
		}
	}

	private static void ucLogin() {
		Logger.debug(TAG, "ucLogin", "调用UC账号登录");
		// UC 登录
		if (LoginPrefs.isForceLogin() || !LoginPrefs.isAutoLoginEnabled()) {
			ucManualLogin();
		} else {
			ucAutoLogin();
		}
	}

	/**
	 * 第三方账号（QQ/支付宝/淘宝）手动登录
	 * 
	 * @param lastType
	 */
	private static void ucidManualLogin(int lastType)
	{
		Logger.debug(TAG, "thirdPartyManualLogin", "手动登录 loginViewType:"
				+ lastType);

		// An empty ucid URL means init supplied no login address; the game gets -10 and no screen
		// opens. Otherwise the caller's lastType becomes the widget view type.
		if (StringUtils.isEmpty(ServerUrls.getUrl("ucid"))) {
			Logger
					.warn(
							TAG,
							"qqManualLogin",
							"登录调用时 SDK Server 登录服务的URL为空，需检查初始化是否存在问题！");
			SdkCallbacks
					.sendResult(
							-10,
							"初始化时获取的登录地址为空，需要检查SDK Server接口返回！");
		} else {
			enterWidget(lastType);
		}		
	}

	
	private static void ucAutoLogin() {
		Logger.debug(TAG, "ucAutoLogin", "自动登录");
		EventTracker.track("LW_UC_AUTO_LOGIN_CALL"); 

		// Each failed precondition below (no saved account, an account LoginService marks invalid,
		// no cached password, a changed IMSI) sets force-login and opens the ucManualLogin screen.
		int lastAccountType = LoginPrefs.getLastAccountType();
		String lastAccount = LoginPrefs.getLastAccount(lastAccountType);

		// 自动登陆
		if (StringUtils.isNotEmpty(lastAccount)) {
			if (!LoginService.isAccountInvalid(lastAccount)) {

				UcAccountInfo ucInfo = LoginService.getUcAccountInfo(lastAccount);
				String password = (ucInfo == null ? "" : ucInfo.getPassword());
				if (StringUtils.isNotEmpty(password)) {
					LoginService.refreshAccount(lastAccount);

					// The IMSI check runs after refreshAccount, and only an unchanged IMSI goes on
					// to the auto attempt.
					if (!LoginService.isImsiChanged(ucInfo.getImsi(), lastAccount)) {
						GlobalVars.isNeedToCheckLoginStateInvalid = false;
						// These static hooks on LoginService are overwritten by every auto path,
						// so only the latest path's fallback is active.
						LoginService.manualLoginCallback = ucLoginCallback;
						LoginService.gameNotOpenCallback = gameNotOpenCallback;
						LoginService.alphaCodeCallback = alphaCodeCallback;
						Logger.stat("autoLogin_duration", "enter", "");
						LoadingDialog.show(GlobalVars.context);
						// Type 1 shows a phone prompt without the account text; other accounts
						// show the text before the first '#', e.g. "name#x" shows "name".
						if (lastAccountType == 1)// 手机号不做截断
						{
							LoginPrompt.showLoggingInPhone();
							startLoginingPromptTimer();
						} else {
							LoginPrompt.showLoggingIn(lastAccount
									.split("#")[0]);
							startLoginingPromptTimer();
						}
						GlobalVars.isLoginInteractionMode = false; // 标记界面不可交互

						LoginVo loginVo = new LoginVo();
						loginVo.setAccount(lastAccount);
						loginVo.setAccountType(lastAccountType);
						loginVo.setPassword(password);
						loginVo.setRememberPwd(true);
						loginVo.setSecurityType(1);
						loginVo.setLoginFrom(1);
						// The network call runs on a new thread; the result is always handled with
						// fallback type 6.
						new Thread(new Runnable() {

							@Override
							public void run() {
								autoLoginCancelled = false;
								ApiResult autoLoginResponse = LoginService.login(loginVo);
								// 供自动登录失败， 密码错误校验失败的分发
								processAutoLoginResult(6,
										autoLoginResponse);
							}
						}).start();
					} else {
						// 账号信息校验不通过时，需要强制登陆
						LoginPrefs.setForceLogin(true);
						switchToManualLogin(6);
					}

				} else {
					// 缓存密码为空时，需要强制登录
					LoginPrefs.setForceLogin(true);
					switchToManualLogin(6);
				}
			} else {
				// 强制登录
				LoginPrefs.setForceLogin(true);
				switchToManualLogin(6);
			}

		} else {
			LoginPrefs.setForceLogin(true);
			switchToManualLogin(6);
		}
	}

	/**
	 * UC账号手动登录
	 */
	private static void ucManualLogin() {

		Logger.debug(TAG, "ucManualLogin", "ucManualLogin手动登录");
		EventTracker.track("LW_UC_MANUAL_LOGIN_CALL"); 
		Logger.stat("lw.uc.init.pv", "S", "");
		if (StringUtils.isEmpty(ServerUrls.getUrl("ucid"))) {
			Logger
					.warn(
							TAG,
							"login(gameuser)",
							"登录调用时 SDK Server 登录服务的URL为空，需检查初始化是否存在问题！");
			SdkCallbacks
					.sendResult(
							-10,
							"初始化时获取的登录地址为空，需要检查SDK Server接口返回！");
		} else {

			// A saved default ucid fills GlobalVars.defaultUcid only when that is empty, so a
			// value set at runtime wins; while it is set, dispatchLogin sends every later call
			// straight here.
			String savedDefaultUcid = LoginPrefs.getDefaultUcid();
			if (StringUtils.isNotEmpty(savedDefaultUcid)) {
				if (StringUtils.isEmpty(GlobalVars.defaultUcid)) {
					GlobalVars.defaultUcid = savedDefaultUcid;
				}
			}
			enterWidget(6);
		}
	}

	/**
	 * 进入登录模块提供给外部的登录界面
	 * 
	 * @param loginViewType
	 */
	private static void enterWidget(int loginViewType) {
		// In widget mode nothing is started here: the view type, from "core" and
		// activity_work_type 5 go into a Bundle inside an Intent with NEW_TASK and SINGLE_TOP,
		// which is passed to the SDK callback listener with code 0. Otherwise the "login" page
		// opens and loginViewType is not used.
		if (GlobalVars.isUsingLoginWidget) {
			// 简版登录

			Logger.debug(TAG, "enterWidget", "登录进入“简版”登录界面");

			Bundle aBundle = new Bundle();
			aBundle.putString("from", "core");
			aBundle.putInt("activity_work_type", 5);
			aBundle.putInt("login_view_type", loginViewType);

			Intent aIntent = new Intent();
			aIntent.putExtra("data", aBundle);
			aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			Bundle dispatchData = new Bundle();
			dispatchData.putParcelable("intent", aIntent);
			CoreDispatcher.getInstance().getSdkCallbackListener().callback(0,
					dispatchData);
		} else {
			// 标准版登录
			Logger.debug(TAG, "enterWidget", "登录进入“标准版”登录界面");
			PageNavigator.open("login");
		}
	}

	/******************** 以下为有关ticket登录的逻辑 ********************/

	private static void ticketLogin() {
		Logger.debug(TAG, "tickeLogin", "调用ticket登录");
		// Same auto-or-manual rule; the manual screen is always view type 3.
		if (LoginPrefs.isForceLogin() || !LoginPrefs.isAutoLoginEnabled()) {
			ticketManualLogin(3);
		} else {
			ticketAutoLogin();
		}
	}

	private static void ticketAutoLogin() {
		Logger.debug(TAG, "ticketAutoLogin", "ticketAutoLogin自动登录");
		EventTracker.track("LW_TICKET_AUTO_LOGIN_CALL"); 

		int lastAccountType = LoginPrefs.getLastAccountType();
		String lastAccount = LoginPrefs.getLastAccount(lastAccountType);

		if (StringUtils.isNotEmpty(lastAccount)) {
			// The ticket is looked up by the saved account; a missing account or ticket sets
			// force-login and opens the ticket screen.
			String ticket = DbManager.getTicketDao()
					.getTicket(lastAccount);

			// 自动登陆
			if (StringUtils.isNotEmpty(ticket)) {

				LoginService.manualLoginCallback = ticketLoginCallback;
				LoginService.gameNotOpenCallback = gameNotOpenCallback;
				LoginService.alphaCodeCallback = alphaCodeCallback;

				LoadingDialog.show(GlobalVars.context);
				// The account is shown whole, without the '#' split that ucAutoLogin uses.
				LoginPrompt.showLoggingIn(lastAccount);
				startLoginingPromptTimer();
				GlobalVars.isLoginInteractionMode = false;
				final LoginVo loginVo = new LoginVo();
				loginVo.setAccount(lastAccount);
				loginVo.setAccountType(lastAccountType);
				loginVo.setTicket(ticket);
				loginVo.setLoginFrom(1);

				new Thread(new Runnable() {

					@Override
					public void run() {
						autoLoginCancelled = false;
						processAutoLoginResult(3,
								LoginService.login(loginVo));
					}

				}).start();

			} else {
				Logger.debug(TAG, "ticketAutoLogin",
						"ticket为空时，强制进入手动登录界面");
				// 强制登录
				LoginPrefs.setForceLogin(true);
				switchToManualLogin(3);
			}
		} else {
			Logger.debug(TAG, "ticketAutoLogin",
					"防止第一次登录，未注册账号的情况下登录，再次弹出登录页面");
			// 强制登录
			LoginPrefs.setForceLogin(true);
			switchToManualLogin(3);
		}
	}

	/******************** 以下为有关第三方登录的逻辑 ********************/

	private static void thirdPartyLogin() {
		Logger.debug(TAG, "thirdPartyLogin", "调用第三账号系统登录");
		if (LoginPrefs.isForceLogin() || !LoginPrefs.isAutoLoginEnabled()) {
			thirdPartyManualLogin();
		} else {
			thirdPartyAutoLogin();
		}
	}

	/**
	 * 第三方帐号自动登录
	 */
	private static void thirdPartyAutoLogin() {
		Logger.debug(TAG, "thirdPartyAutoLogin", "thirdPartyautoLogin自动登录");
		EventTracker.track("LW_THIRD_PARTY_AUTO_LOGIN_CALL"); 

		int lastAccountType = LoginPrefs.getLastAccountType();
		// The account comes from the third-party slot, not from the per-type account that the
		// other paths read.
		String lastAccount = LoginPrefs.getLastThirdPartyAccount();

		if (StringUtils.isNotEmpty(lastAccount)) {
			// 自动登陆
			if (lastAccountType > 700) {
				// Types above 700 use a stored ticket record; the others need a password record
				// from ThirdPartyDao. Example: 701 takes the ticket path, 501 the password path.
				thirdPartyTicketAutoLogin(lastAccountType, lastAccount);
			} else {
				ThirdPartyInfo thirdPartyInfo = DbManager.getThirdPartyDao()
						.find(lastAccountType, lastAccount);
				if (thirdPartyInfo != null) {
					LoginService.manualLoginCallback = thirdPartyLoginCallback;
					LoginService.gameNotOpenCallback = gameNotOpenCallback;
					LoginService.alphaCodeCallback = alphaCodeCallback;
					LoadingDialog.show(GlobalVars.context);

					LoginPrompt.showLoggingIn(lastAccount);
					startLoginingPromptTimer();
					GlobalVars.isLoginInteractionMode = false;

					final LoginVo loginVo = new LoginVo();
					loginVo.setAccount(lastAccount);
					loginVo.setAccountType(lastAccountType);
					loginVo.setPassword(thirdPartyInfo.getPassword());
					loginVo.setSecurityType(1);
					loginVo.setLoginFrom(1);
					new Thread(new Runnable() {

						@Override
						public void run() {
							autoLoginCancelled = false;
							// Third-party requests go through ThirdPartyLoginHelper with resFlag
							// instead of LoginService, with fallback type 100.
							processAutoLoginResult(
									100,
									ThirdPartyLoginHelper.login(GlobalVars.resFlag,
											loginVo));
						}
					}).start();
				} else {
					Logger.debug(TAG, "thirdPartyAutoLogin",
							"ticket为空时，强制进入手动登录界面");
					// 强制登录
					LoginPrefs.setForceLogin(true);
					switchToManualLogin(100);
				}
			}
		} else {
			Logger.debug(TAG, "thirdPartyAutoLogin",
					"防止第一次登录，未注册账号的情况下登录，再次弹出登录页面");
			// 强制登录
			LoginPrefs.setForceLogin(true);
			switchToManualLogin(100);
		}
	}

	private static void smsSendLogin() {
		EventTracker.track("LW_SMS_SEND_CALL"); 
		Logger.stat("lw.mobi.init.pv", "S", ""); 
		// No auto attempt and no URL check: view type 1 opens directly.
		enterWidget(1);
	}

	/**
	 * 第三方帐号ticket自动登录
	 */
	private static void thirdPartyTicketAutoLogin(int lastAccountType,
			String lastAccount) {
		Logger
				.debug(
						TAG,
						"thirdPartyAutoTicketLogin",
						"第三方账号，ticket登录, type=" + lastAccountType
								+ ", account=" + lastAccount);

		ThirdPartyUcInfo thirdPartyUcInfo = DbManager.getThirdPartyUcDao()
				.find(lastAccountType, lastAccount);
		if (thirdPartyUcInfo != null) {
			LoginService.manualLoginCallback = thirdPartyLoginCallback;
			LoginService.gameNotOpenCallback = gameNotOpenCallback;
			LoginService.alphaCodeCallback = alphaCodeCallback;
			LoadingDialog.show(GlobalVars.context);

			// The prompt shows the stored nickname, and the request is built from the stored
			// record with its type and loginFrom overwritten.
			LoginPrompt.showLoggingInThirdParty(thirdPartyUcInfo.nickname);
			startLoginingPromptTimer();
			GlobalVars.isLoginInteractionMode = false;

			final LoginVo loginVo = thirdPartyUcInfo.toLoginVo();
			loginVo.setAccountType(lastAccountType);
			loginVo.setLoginFrom(1);

			new Thread(new Runnable() {

				@Override
				public void run() {
					autoLoginCancelled = false;
					processAutoLoginResult(100,
							ThirdPartyLoginHelper.login(GlobalVars.resFlag,
									loginVo));
				}

			}).start();
		} else {
			Logger
					.debug(TAG, "thirdPartyAutoTicketLogin", "ticket为空时，强制进入手动登录界面");
			// 强制登录
			LoginPrefs.setForceLogin(true);
			switchToManualLogin(100);
		}
	}

	/**
	 * 第三方帐号手动登陆
	 */
	private static void thirdPartyManualLogin() {

		Logger.debug(TAG, "thirdPartyManualLogin", "thirdPartyManualLogin手动登录");
		EventTracker.track("LW_THIRD_PARTY_MANUAL_LOGIN_CALL");
		Logger.stat("lw.tp.init.pv", "S", "");
		// This manual path checks the "account" URL, while the others check "ucid".
		if (StringUtils.isEmpty(ServerUrls.getUrl("account"))) {
			Logger
					.warn(
							TAG,
							"thirdPartyManualLogin",
							"登录调用时 SDK Server 登录服务的URL为空，需检查初始化是否存在问题！");
			SdkCallbacks
					.sendResult(
							-10,
							"初始化时获取的登录地址为空，需要检查SDK Server接口返回！");
		} else {
			enterWidget(100);
		}
	}

	/******************** 以上为有关第三方登录的逻辑 ********************/

	/*
	 * QQ账号自动登录
	 */
	private static void qqAutoLogin(int lastType) {

		Logger.debug(TAG, "qqAutoLogin", "qqAutoLogin自动登录");
		
		LoginVo loginVo = new LoginVo();
		loginVo.setAccountType(301);
		
		// When the game account record for the current game id has a token, its token, ticket and
		// uid are used; if it also maps to a ucAccount with a saved password, the request becomes
		// type 0, a password login with ticket and token blanked.
		GameAccountInfo gameInfo = DbManager.getGameAccountDao().findByGameId(GlobalVars.gameParam.getGameId());
		String lastToken="";
		String lastTicket="";
		String lastQqUid="";
		
		if (gameInfo != null && StringUtils.isNotEmpty(gameInfo.getToken())) {// 如果映射得到内容的话
			lastToken = gameInfo.getToken();
			lastTicket = gameInfo.getTicket();
			lastQqUid = gameInfo.getThirdPartyUid();
			String ucAccount =gameInfo.getUcAccount();
           if(StringUtils.isNotEmpty(ucAccount))//本地能找到映射的uc账号
            {
        	  UcAccountInfo ucInfo=DbManager.getUcAccountDao().find(ucAccount);
        	  if(ucInfo!=null && StringUtils.isNotEmpty(ucInfo.getPassword()))
        	  {
        		  // 走uc自动登录
        		  loginVo.setAccountType(0);
        		  loginVo.setAccount(ucAccount);
        		  loginVo.setPassword(ucInfo.getPassword());
      			  loginVo.setSecurityType(1);
        		  loginVo.setAutoLogin(false);
        		  loginVo.setRememberPwd(true);
        		  
        		  loginVo.setTicket("");
        		  loginVo.setToken("");
        	  }
            }
		} else {
			// Without a record token, the values come from preferences, and
			// isQqLoginFromPreference is set only when both token and ticket exist.
			lastToken = LoginPrefs.getQqToken(); // 获取ticket 与 token
			lastTicket = LoginPrefs.getQqTicket();
			lastQqUid = LoginPrefs.getQqUid();
			if (StringUtils.isNotEmpty(lastToken)
					&& StringUtils.isNotEmpty(lastTicket))
				GlobalVars.isQqLoginFromPreference = true;// 标示使用首选项登录
		}
		// 判断自动登录条件(当走uc自动登录或者QQ自动登录)
		if (loginVo.getAccountType() == 301
				&& (StringUtils.isNotEmpty(lastToken) && StringUtils
						.isNotEmpty(lastTicket))
				|| loginVo.getAccountType() == 0)// uc自动登录
		{

			// Reached for type 0, or for type 301 with both token and ticket; && binds tighter
			// than ||, so type 0 goes ahead whatever the token values are. Otherwise force-login
			// is set and the lastType screen opens.
			LoginService.manualLoginCallback = lastTypeLoginCallback;
			LoginService.gameNotOpenCallback = gameNotOpenCallback;
			LoginService.alphaCodeCallback = alphaCodeCallback;
			LoadingDialog.show(GlobalVars.context);
		
			
			// The prompt shows the uid on both the 301 and the type 0 requests.
			LoginPrompt.showLoggingInQq(lastQqUid);
			
			startLoginingPromptTimer();
			GlobalVars.isLoginInteractionMode = false; // 标记界面不可交互

			// Only a 301 request carries token and ticket; type 0 keeps the blanks set above.
			if (loginVo.getAccountType() == 301) {

				loginVo.setToken(lastToken);
				loginVo.setTicket(lastTicket);
			}

			new Thread(new Runnable() {

				@Override
				public void run() {

					autoLoginCancelled = false;
					ApiResult autoLoginResponse = LoginService
							.login(loginVo);
					// The fallback is the caller's lastType, as in the 302 and 303 paths.
					processAutoLoginResult(lastType, autoLoginResponse);
				}
			}).start();

		} else {
			Logger.debug(TAG, "qqAutoLogin",
					"access_token 或 ticket 为空时，再次弹出登录页面，类型："
							+ lastType);
			LoginPrefs.setForceLogin(true);
			switchToManualLogin(lastType);
		}
	}

	/*
	 * 支付宝账号自动登录
	 */
	private static void alipayAutoLogin(int lastType) {
		
		Logger.debug(TAG, "alipayAutoLogin", "支付宝账号自动登录");
		LoginVo loginVo = new LoginVo();
	
		String ticket = LoginPrefs.getOpenTicket();// 获取缓存中的ticket 与 token
		String token = LoginPrefs.getOpenToken();
		String tbOrZfbUid = LoginPrefs.getOpenUid();

		loginVo.set3rdPartyUid(tbOrZfbUid);// 赋值
		
		loginVo.setTicket(ticket);
		loginVo.setToken(token);
		loginVo.setSecurityType(0);
		loginVo.setAccountType(302);// 支付宝账号

		// Auto login needs a token, or a ticket together with a uid. Example: empty token, ticket
		// "t", empty uid opens the manual screen; token "x" alone goes ahead.
		String lastAccount = LoginPrefs.getOpenAccount();// 自动登陆时使用的Account

		// token存在，或ticket与uid都存在时自动登录
		if (loginVo.getAccountType() == 302
				&& (StringUtils.isNotEmpty(token) || StringUtils
						.isNotEmpty(ticket) && StringUtils.isNotEmpty(tbOrZfbUid)))
		{

			LoginService.manualLoginCallback = lastTypeLoginCallback;
			LoginService.gameNotOpenCallback = gameNotOpenCallback;
			LoginService.alphaCodeCallback = alphaCodeCallback;
			LoadingDialog.show(GlobalVars.context);
			
			LoginPrompt.showLoggingInAlipay(lastAccount);
			
			startLoginingPromptTimer();
			GlobalVars.isLoginInteractionMode = false; // 标记界面不可交互

			new Thread(new Runnable() {

				@Override
				public void run() {

					autoLoginCancelled = false;
					ApiResult autoLoginResponse = LoginService
							.login(loginVo);
					processAutoLoginResult(lastType, autoLoginResponse);
				}
			}).start();

		} else {
			Logger.debug(TAG, "taobaoAutoLogin",
					"淘宝自动登录失败，缓存参数缺失，类型：" + lastType);
			LoginPrefs.setForceLogin(true);
			switchToManualLogin(lastType);
		}
	}
	
	/*
	 * 淘宝账号自动登录
	 */
	private static void taobaoAutoLogin(int lastType) {

		Logger.debug(TAG, "taobaoAutoLogin", "淘宝自动登录");
		LoginVo loginVo = new LoginVo();
		loginVo.setAccountType(303);
	
		// Same condition as alipayAutoLogin, but ticket, token and uid are copied into the request
		// only after the check passes.
		String token = LoginPrefs.getOpenToken();// 获取缓存中的ticket 与 token
		String ticket = LoginPrefs.getOpenTicket();
		String tbOrZfbUid = LoginPrefs.getOpenUid();
		String lastAccount = LoginPrefs.getOpenAccount();// 自动登陆时使用的Account

		// token存在，或ticket与uid都存在时自动登录
		if (loginVo.getAccountType() == 303
				&& (StringUtils.isNotEmpty(token) || StringUtils
						.isNotEmpty(ticket) && StringUtils.isNotEmpty(tbOrZfbUid)))
		{

			LoginService.manualLoginCallback = lastTypeLoginCallback;
			LoginService.gameNotOpenCallback = gameNotOpenCallback;
			LoginService.alphaCodeCallback = alphaCodeCallback;
			LoadingDialog.show(GlobalVars.context);
			LoginPrompt.showLoggingInTaobao(lastAccount);
			startLoginingPromptTimer();
			GlobalVars.isLoginInteractionMode = false; // 标记界面不可交互

			loginVo.setTicket(ticket);
			loginVo.setToken(token);
			loginVo.set3rdPartyUid(tbOrZfbUid);

			new Thread(new Runnable() {

				@Override
				public void run() {

					autoLoginCancelled = false;
					ApiResult autoLoginResponse = LoginService
							.login(loginVo);

					processAutoLoginResult(lastType, autoLoginResponse);
				}
			}).start();

		} else {
			Logger.debug(TAG, "taobaoAutoLogin",
					"淘宝自动登录失败，缓存参数缺失，类型：" + lastType);
			LoginPrefs.setForceLogin(true);
			switchToManualLogin(lastType);
		}
	}

	/*
	 * QQ自动登录成功后，进入初始化UC用户名及密码的界面
	 */
	private static void decisionsQqInitLoginInfo(final ApiResult autoLoginResponse) {
		// Checks needsInit again, so a response that needs no init makes this method do nothing.
		if (QqAccountInitFlow.needsInit(autoLoginResponse)) {
			// On success the listener updates the prompt name from the game account record and
			// then completes login; failure does nothing.
			QqAccountInitFlow.setResponse(autoLoginResponse);
			QqAccountInitFlow
					.setListener(new FlowListener() {

						@Override
						public void onSuccess(ApiResult resp, LoginVo loginVo) {
							
							// 找到对应的游戏名信息，更新登录提示中显示的名称
							GameAccountInfo gameInfo = DbManager.getGameAccountDao().findByGameId(
									GlobalVars.gameParam.getGameId());
							if (gameInfo != null
									&& StringUtils.isNotEmpty(gameInfo.getNickname())) {
								LoginPrompt.updateQqName(gameInfo.getNickname());
							}
							
							onLoginSuccess(autoLoginResponse);

						}
						
						@Override
						public void onFailure(ApiResult resp, LoginVo loginVo) {
						}
					});
			LoginPrompt.closePrompt(); // 切换LoginPrompt
			Logger
					.debug(TAG, "decisionsQqInitLoginInfo",
							"登录进入“简版”初始化UC用户名及密码的界面");
			Bundle aBundle = new Bundle();
			aBundle.putString("from", "core");
			aBundle.putInt("activity_work_type", 5);
			aBundle.putInt("login_view_type", 8);

			Intent aIntent = new Intent();
			aIntent.putExtra("data", aBundle);
			aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Bundle dispatchData = new Bundle();
			dispatchData.putParcelable("intent", aIntent);
			// The widget is marked uninitialized so that it is rebuilt for view type 8. A ready
			// WidgetLauncher receives the bare Bundle; otherwise the Intent wrapper goes through
			// the SDK callback listener, as in enterWidget.
			LoginWidgetFactory.setInitialized(false);// 重新进入时需要初始化组件
			if (WidgetLauncher.getInstance().isReady()) {
				WidgetLauncher.getInstance().launch(aBundle);
			} else {
				// 否则通过回调方式打开
				CoreDispatcher
						.getInstance()
						.getSdkCallbackListener()
						.callback(0,
								dispatchData);
			}
		}
	}

	private static synchronized void startLoginingPromptTimer() {
		Logger.debug(TAG, "startLoginingPromptTimer", " 启动 LoginingPrompt 倒计时");

		// A countdown runs only when user change is disabled and the elapse is positive.
		// autoLoginIdle turns false at once, but the Timer is created later on the handler thread.
		// Example: elapse 3 runs the task after 3000 ms, and its cancelAutoLoginElapse wakes the
		// result thread. With elapse 0 idle stays true and the result is handled without waiting.
		boolean enableUserChange = GlobalVars.gameParam.getFeatureSwitch()
				.isEnableUserChange();
		final int elapse = PromptConfig.getAutoLoginElapse();
		if (!enableUserChange && elapse > 0) {
			autoLoginIdle = false;

			GlobalVars.globalHandler.post(new Runnable() {
				@Override
				public void run() {
					loginTimerTask = new TimerTask() {

						@Override
						public void run() {
							// When the countdown ends, the timer is released, idle is set and
							// then the waiting result thread is woken.
							cancelAutoLoginElapse();
						}
					};
					loginTimer = new Timer();
					// elapse is in seconds and Timer.schedule takes milliseconds, hence the factor
					// of 1000.
					loginTimer.schedule(loginTimerTask, elapse * 1000);
				}
			});
		} else {
			Logger.debug(TAG, "startLoginingPromptTimer", String.format(
					"无效的倒计时长，autoLoginElapse = <%d>s", elapse));
			autoLoginIdle = true;
		}
	}

	private static void changeToWelcomePrompt() {
		Logger.debug(TAG, "changeToWelcomePrompt", "将loginingPrompt变为welcomePrompt");
		// Chooses the welcome text from the saved type and GlobalVars.ucAccount: 1 gives the phone
		// welcome; 0 with an account gives the text before the first '#'; 3 gives the whole
		// account; 301 gives the record nickname, or no welcome when there is none; 302 and 303
		// use GlobalVars.nickname; above 500, 701 uses the nickname and the rest the account.
		// Anything else, including 0 or 3 with an empty account, logs an error and shows the
		// default.
		int accountType = LoginPrefs.getLastAccountType();
		String account = GlobalVars.ucAccount;
		if (1 == accountType) { // 手机号登录
			LoginPrompt.showWelcomePhone();
		} else if( accountType == 0 && StringUtils.isNotEmpty(account)){   //uc帐号登录
			LoginPrompt.showWelcome(account.split("#")[0]);
		}		
		else if( (accountType == 3) && StringUtils.isNotEmpty(account)){   //ticket登录
			LoginPrompt.showWelcome(account);
		}
    	else if(301 == accountType)
		{//qq帐号登录
			// 找到对应的游戏名信息，更新欢迎提示中显示的名称
			GameAccountInfo gameInfo=DbManager.getGameAccountDao().findByGameId(GlobalVars.gameParam.getGameId());
			
			if(gameInfo!=null && StringUtils.isNotEmpty(gameInfo.getNickname()))
			{
			    LoginPrompt.showWelcomeQq(gameInfo.getNickname());
			}
		}
		else if(302 == accountType)
		{ 
             LoginPrompt.showWelcomeAlipay(GlobalVars.nickname);//支付宝登录
		}
		else if(303 == accountType)
		{ 
            LoginPrompt.showWelcomeTaobao(GlobalVars.nickname);//淘宝登录
		}
		else if(accountType > 500)
		{
			switch(accountType)
			{
			case 701:
				LoginPrompt.showWelcomeThirdParty(GlobalVars.nickname);  
				break;
			default:
				LoginPrompt.showWelcome(account);
				break;
			}
		}
		else {
			Logger.error(TAG, "changeToWelcomePrompt", "unknown",
					"账户类型和账户信息对应不上，accountType == " + accountType+ "， account == " + account,null,3,"core_3.4.15.1");
		
			LoginPrompt.showWelcomeDefault();
		}
	}

	/**
	 * 显示该游戏没有开通
	 */
	private static void showGameNotOpen() {

		// Posted to the UI handler because it sets flags and opens a page; it is reached from the
		// LoginService callback and from processPageJump.
		GlobalVars.globalHandler.post(new Runnable() {
			public void run() {
				GlobalVars.isOpen = false;
				GlobalVars.isLoginInteractionMode = true;// 标志用户交互进行
				PageNavigator.open("game_not_open");
			}
		});
	}

	private static void showAlphaCode() {
		// Same UI-handler pattern as showGameNotOpen, for the alpha code page.
		GlobalVars.globalHandler.post(new Runnable() {
			public void run() {
				GlobalVars.isAlpha = true;
				GlobalVars.isLoginInteractionMode = true; // 标志用户交互进行
				PageNavigator.open("alpha_code");
			}
		});
	}

	/**
	 * 功能：处理自动登录中未开服、内测的页面跳转<br>
	 * 
	 * @param autoLoginResponse
	 */
	private static boolean processPageJump(ApiResult autoLoginResponse) {

		Logger
				.debug(TAG, "processPageJump",
						"在自动登录中，处理未开服，内测页面跳转");
		if (autoLoginResponse == null) {
			Logger.error(TAG, "processPageJump", "INNER",
					"autoLoginResponse == null",
					null, 3,
					"core_3.4.15.1");
			return false;
		}
		// The flags are copied into GlobalVars only when the response has data; without data they
		// keep their old values and false is returned. Alpha is checked first, so a response that
		// is both alpha and not open shows only the alpha page.
		if (autoLoginResponse.getData() != null) {
			GlobalVars.isAlpha = autoLoginResponse.isAlpha();
			GlobalVars.isOpen = autoLoginResponse.isOpen();

			if (GlobalVars.isAlpha) {
				// 跳转到内测页面
				LoginPrompt.closePrompt(); // 切换LoginPrompt
				showAlphaCode();
				return true;
			}
			if (!GlobalVars.isOpen) {
				LoginPrompt.closePrompt(); // 切换LoginPrompt
				showGameNotOpen();
				return true;
			}
		}
		return false;
	}

	/**
	 * ticket手动登录
	 * 
	 * @param loginViewType
	 */
	private static void ticketManualLogin(int loginViewType) {

			Logger.debug(TAG, "ticketManualLogin", "ticketManualLogin手动登录");
			EventTracker.track("LW_TICKET_MANUAL_LOGIN_CALL"); 
			Logger.stat("lw.mobi.init.pv", "S", ""); 
			// Same URL check as ucManualLogin; both callers in this class pass view type 3.
			if (StringUtils.isEmpty(ServerUrls.getUrl("ucid"))) {
				Logger
						.warn(
								TAG,
								"ticketManualLogin",
								"登录调用时 SDK Server 登录服务的URL为空，需检查初始化是否存在问题！");
				SdkCallbacks
						.sendResult(
								-10,
								"初始化时获取的登录地址为空，需要检查SDK Server接口返回！");
			} else {
				enterWidget(loginViewType);
			}
	}

	/**
	 * 设置自动登录是否已被取消
	 */
	public static synchronized void setAutoLoginCancelled(boolean cancelled) {
		// Read by processAutoLoginResult after its wait: true there drops a successful session and
		// silences a failure. Each auto thread resets it to false before calling the service, so a
		// cancel made before that thread starts is discarded.
		autoLoginCancelled = cancelled;
	}

	/**
	 * 取消自动登录倒计时
	 */
	public static synchronized void cancelAutoLoginElapse() {
		// Works with no countdown running: null fields are skipped, idle is set true and any
		// pending waiter is woken. The timer task calls this when the countdown ends, and callers
		// can use it to end the countdown early.
		Logger.debug(TAG, "cancelAutoLoginElapse", " 取消自动登录倒计时 ");
		if (loginTimerTask != null) {
			loginTimerTask.cancel();
		}

		if (loginTimer != null) {
			loginTimer.cancel();
			loginTimerTask = null;
			loginTimer = null;
		}

		autoLoginIdle = true;
		cancelPendingLogin();
	}

	/**
	 * 唤醒等待中的自动登录结果处理
	 */
	public static void cancelPendingLogin() {
		// Runs the waiter at most once per processAutoLoginResult call because it is cleared after
		// use; the waiter ignores the -2 and true it is given and only notifies autoLoginLock.
		if (autoLoginResultWaiter != null) {
			autoLoginResultWaiter.callback(-2, true);
			autoLoginResultWaiter = null;
		}
	}
}
