package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.uc.gamesdk.core.view.widget.base.LoginWidget;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.RegisterLayoutConfig;

// SKELETON: to be completed
public class RegisterLayout extends LoginWidget {

	public RegisterLayout(Activity activity, int type, RegisterLayoutConfig config) {
		super(activity, type);
	}

	public InputField getAccountField() {
		return null;
	}

	public InputField getPasswordField() {
		return null;
	}

	public void setSubmitListener(View.OnClickListener listener) {
	}

	public void setBackListener(View.OnClickListener listener) {
	}

	public void setSecondaryListener(View.OnClickListener listener) {
	}

	public static class InputField extends LinearLayout {
		public InputField(Context context) {
			super(context);
		}

		public EditText getEditText() {
			return null;
		}
	}
}
