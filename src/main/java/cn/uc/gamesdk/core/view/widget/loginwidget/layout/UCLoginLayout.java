package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import android.app.Activity;
import android.view.View;

import cn.uc.gamesdk.core.view.widget.base.LoginWidget;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.UCLoginLayoutConfig;

// SKELETON: to be completed
public class UCLoginLayout extends LoginWidget {

	public UCLoginLayout(Activity activity, int type, UCLoginLayoutConfig config) {
		super(activity, type);
	}

	public void setLoginListener(View.OnClickListener listener) {
	}

	public void setRegisterListener(View.OnClickListener listener) {
	}

	public void setForgetPwdListener(View.OnClickListener listener) {
	}
}
