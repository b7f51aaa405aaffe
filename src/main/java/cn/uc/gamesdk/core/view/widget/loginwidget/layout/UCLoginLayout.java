/*
 * Builds the account login page and its variants by type. Type 7 hides the account field, asks for
 * a new password and turns register into skip. Type 8 asks the user to set an account and
 * password. Any other type is plain login. The captcha image and input stay hidden until
 * showCaptcha; after that, getCaptchaResponse and getCaptcha give what goes with the next login.
 * The static helpers createPanel, createEdit, createButton and bind also build RegisterLayout, so
 * any change to them alters both pages.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.base.LoginWidget;
import cn.uc.gamesdk.core.view.widget.captcha.CaptchaResponse;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.UCLoginLayoutConfig;

/**
 * 账号登录界面（也用作修改密码界面7、QQ账号初始化界面8）：账号、密码与验证码输入框，登录、注册与忘记密码按钮
 */
public class UCLoginLayout extends LoginWidget {
	private final EditText accountEdit;
	private final EditText passwordEdit;
	private final ImageView captchaImage;
	private final EditText captchaEdit;
	private final Button loginButton;
	private final Button registerButton;
	private final Button forgetPwdButton;
	/**
	 * Null until showCaptcha is called; each later call replaces it.
	 */
	private CaptchaResponse captcha = null;

	public UCLoginLayout(Activity activity, int type, UCLoginLayoutConfig config) {
		super(activity, type);
		LinearLayout panel = createPanel(this, config, type == 7 ? "修改密码" : type == 8 ? "设置账号" : "账号登录");
		accountEdit = createEdit(panel, type == 8 ? "请设置账号" : "请输入账号", false);
		// 修改密码只需新密码
		accountEdit.setVisibility(type == 7 ? GONE : VISIBLE);
		passwordEdit = createEdit(panel, type == 7 ? "请输入新密码" : type == 8 ? "请设置密码" : "请输入密码", true);
		captchaImage = new ImageView(activity);
		captchaImage.setVisibility(GONE);
		panel.addView(captchaImage);
		captchaEdit = createEdit(panel, "请输入验证码", false);
		captchaEdit.setVisibility(GONE);
		// Types 7 and 8 label the main button 确定, but only type 7 relabels the register button.
		loginButton = createButton(panel, type == 7 || type == 8 ? "确定" : "登录");
		registerButton = createButton(panel, type == 7 ? "跳过" : "注册");
		forgetPwdButton = createButton(panel, "忘记密码");
	}

	public void setLoginListener(View.OnClickListener listener) {
		bind(loginButton, listener);
	}

	public void setRegisterListener(View.OnClickListener listener) {
		bind(registerButton, listener);
	}

	public void setForgetPwdListener(View.OnClickListener listener) {
		bind(forgetPwdButton, listener);
	}

	public String getAccount() {
		return accountEdit.getText().toString();
	}

	public String getPassword() {
		return passwordEdit.getText().toString();
	}

	/**
	 * 显示验证码图片与输入框，其编号与输入随下次登录提交
	 */
	public void showCaptcha(CaptchaResponse response) {
		captcha = response;
		captchaImage.setImageDrawable(response.getDrawable());
		captchaImage.setVisibility(VISIBLE);
		// The old answer is cleared so it is not sent with a new image.
		captchaEdit.setText("");
		captchaEdit.setVisibility(VISIBLE);
	}

	/**
	 * 未要求验证码时为null
	 */
	public CaptchaResponse getCaptchaResponse() {
		return captcha;
	}

	public String getCaptcha() {
		return captchaEdit.getText().toString();
	}

	/**
	 * 按配置的大小与背景色生成界面主体，顶部为标题
	 */
	static LinearLayout createPanel(LoginWidget widget, BaseConfig config, String title) {
		LinearLayout panel = new LinearLayout(widget.getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		// These are only minimum sizes; content can make the panel larger.
		panel.setMinimumWidth(config.width);
		panel.setMinimumHeight(config.height);
		// Color.parseColor throws IllegalArgumentException on a color string it cannot parse.
		panel.setBackgroundColor(Color.parseColor(config.bgColor));
		TextView titleView = new TextView(widget.getContext());
		titleView.setText(title);
		panel.addView(titleView);
		widget.addView(panel);
		return panel;
	}

	static EditText createEdit(LinearLayout parent, String hint, boolean secret) {
		EditText edit = new EditText(parent.getContext());
		edit.setHint(hint);
		// Only secret fields get the password input type; the others keep the EditText default.
		if (secret) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		parent.addView(edit);
		return edit;
	}

	/**
	 * 按钮设置了监听才显示
	 */
	static Button createButton(LinearLayout parent, String text) {
		Button button = new Button(parent.getContext());
		button.setText(text);
		button.setVisibility(GONE);
		parent.addView(button);
		return button;
	}

	static void bind(Button button, View.OnClickListener listener) {
		button.setOnClickListener(listener);
		// A null listener hides the button and any other shows it, so bind sets visibility as well
		// as the click handler.
		button.setVisibility(listener == null ? GONE : VISIBLE);
	}
}
