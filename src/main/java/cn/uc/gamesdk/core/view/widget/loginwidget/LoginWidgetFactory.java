/*
 * Hands out login widget controllers, one per page type, cached for the current Activity. The
 * cache is emptied when the Activity changes or after setInitialized(false), so a cached
 * controller is returned only for the Activity it was built with. Which class is built depends on
 * the page type and the global channel flag resFlag. All access goes through the class lock.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget;

import android.app.Activity;

import cn.uc.gamesdk.core.view.widget.channel.feedback.SougouLoginCtrl;
import cn.uc.gamesdk.core.view.widget.channel.paojiao.PaojiaoLoginCtrl;
import cn.uc.gamesdk.core.view.widget.channel.paojiao.PaojiaoRegistCtrl;
import cn.uc.gamesdk.core.view.widget.controller.AbsLoginWidgetController;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.LoginCtrl;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.RegisterCtrl;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 按界面类型与渠道取登录小窗的控制器
 */
public class LoginWidgetFactory {
	private static final String TAG = "LoginWidgetFactory";

	/**
	 * 已创建的控制器，按界面类型保存；未初始化或换了Activity时重新创建
	 */
	private static final Map<Integer, AbsLoginWidgetController> controllers = new HashMap<Integer, AbsLoginWidgetController>();
	private static Activity controllerActivity = null;
	private static boolean initialized = false;
	/**
	 * 最近取得的登录界面控制器，注册界面返回或登录成功时用
	 */
	private static LoginCtrl loginCtrl = null;

	public static synchronized AbsLoginWidgetController create(int type, Activity activity) {
		if (!initialized || activity != controllerActivity) {
			controllers.clear();
			controllerActivity = activity;
			initialized = true;
		}
		AbsLoginWidgetController controller = controllers.get(type);
		if (controller == null) {
			Logger.debug(TAG, "create", "创建控制器 type=" + type + ", resFlag=" + GlobalVars.resFlag);
			controller = newController(type, activity);
			controllers.put(type, controller);
		}
		// Any LoginCtrl, including a subclass, becomes the remembered login controller, whatever
		// type key it was stored under.
		if (controller instanceof LoginCtrl) {
			loginCtrl = (LoginCtrl) controller;
		}
		return controller;
	}

	private static AbsLoginWidgetController newController(int type, Activity activity) {
		switch (type) {
		case 100:
			// Page 100 picks a channel login controller for resFlag 501 or 502, and the standard
			// one otherwise.
			if (GlobalVars.resFlag == 501) {
				return new PaojiaoLoginCtrl(activity, null);
			}
			return GlobalVars.resFlag == 502 ? new SougouLoginCtrl(activity, null) : new LoginCtrl(activity, null);
		// Types 4, 5 and 101 share the register choice. For example, type 5 with resFlag 501 gets
		// the channel register controller.
		case 4:
		case 5:
		case 101:
			return GlobalVars.resFlag == 501 ? new PaojiaoRegistCtrl(activity, null) : new RegisterCtrl(activity, null);
		default:
			// Any other type falls back to the standard login controller.
			return new LoginCtrl(activity, null);
		}
	}

	/**
	 * false时丢弃已创建的控制器，下次取时重新创建
	 */
	public static synchronized void setInitialized(boolean isInitialized) {
		// Only sets the flag. The map is emptied on the next create call.
		initialized = isInitialized;
	}

	public static synchronized LoginCtrl getLoginCtrl() {
		return loginCtrl;
	}
}
