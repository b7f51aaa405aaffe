package cn.uc.gamesdk.core.view.widget.loginwidget;

import android.app.Activity;

import cn.uc.gamesdk.core.view.widget.controller.AbsLoginWidgetController;

// SKELETON: to be completed
public class LoginWidgetFactory {

	public static AbsLoginWidgetController create(int type, Activity activity) {
		return null;
	}

	public static void setInitialized(boolean initialized) {
	}
}
