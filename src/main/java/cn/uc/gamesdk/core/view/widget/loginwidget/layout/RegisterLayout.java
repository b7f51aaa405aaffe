/*
 * Builds one vertical panel with labelled account and password rows and three buttons, shared by
 * the registration form and the result page. Every button starts hidden and appears only once the
 * controller binds a listener. Type 5 changes the title and the submit label.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.base.LoginWidget;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.RegisterLayoutConfig;

/**
 * 注册界面（4、101）与注册成功界面（5）：账号与密码输入框，提交、第二操作（一键注册）与返回按钮
 */
public class RegisterLayout extends LoginWidget {
	private final InputField accountField;
	private final InputField passwordField;
	private final Button submitButton;
	private final Button secondaryButton;
	private final Button backButton;

	public RegisterLayout(Activity activity, int type, RegisterLayoutConfig config) {
		super(activity, type);
		// Each child is appended to the panel in creation order, so rows and buttons stack top to
		// bottom in that order.
		LinearLayout panel = UCLoginLayout.createPanel(this, config, type == 5 ? "注册成功" : "注册账号");
		accountField = new InputField(activity, "账号", "请输入账号", false);
		panel.addView(accountField);
		// 注册成功界面明文显示密码
		passwordField = new InputField(activity, "密码", "请输入密码", type != 5);
		panel.addView(passwordField);
		submitButton = UCLoginLayout.createButton(panel, type == 5 ? "进入游戏" : "完成注册");
		// Created for every type; whether it shows depends only on setSecondaryListener.
		secondaryButton = UCLoginLayout.createButton(panel, "一键注册");
		backButton = UCLoginLayout.createButton(panel, "返回");
	}

	public InputField getAccountField() {
		return accountField;
	}

	public InputField getPasswordField() {
		return passwordField;
	}

	public void setSubmitListener(View.OnClickListener listener) {
		UCLoginLayout.bind(submitButton, listener);
	}

	public void setBackListener(View.OnClickListener listener) {
		UCLoginLayout.bind(backButton, listener);
	}

	/**
	 * null时隐藏该按钮
	 */
	public void setSecondaryListener(View.OnClickListener listener) {
		UCLoginLayout.bind(secondaryButton, listener);
	}

	/**
	 * 带标签的输入框
	 */
	public static class InputField extends LinearLayout {
		private final EditText editText;

		/**
		 * A row of the label at its natural width followed by the edit field.
		 */
		public InputField(Context context, String label, String hint, boolean secret) {
			super(context);
			TextView labelView = new TextView(context);
			labelView.setText(label);
			addView(labelView);
			editText = UCLoginLayout.createEdit(this, hint, secret);
			// createEdit has already added the field to this row. Width 0 with weight 1 makes it
			// take whatever width the label leaves.
			editText.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}

		public EditText getEditText() {
			return editText;
		}
	}
}
