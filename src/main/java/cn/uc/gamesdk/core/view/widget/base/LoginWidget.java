/*
 * The base view for one login widget page, which remembers its page type and an optional
 * controller. Key presses go to the controller first. release does nothing here, so subclasses may
 * override it.
 */
package cn.uc.gamesdk.core.view.widget.base;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import cn.uc.gamesdk.core.view.widget.controller.BaseWidgetController;

/**
 * 登录小窗中的一个界面，记录其界面类型
 */
public abstract class LoginWidget extends FrameLayout {
	private final int showType;
	private BaseWidgetController controller = null;

	public LoginWidget(Context context, int showType) {
		super(context);
		this.showType = showType;
		// 展示时取得焦点，返回键等按键由此到达控制器
		setFocusableInTouchMode(true);
	}

	public int getShowType() {
		return showType;
	}

	public void setController(BaseWidgetController controller) {
		this.controller = controller;
	}

	/**
	 * 按下的按键先交给控制器，控制器未处理时照常分发
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN events are offered, so the controller sees each press once. An
		// unhandled key, or any key when no controller is set, follows normal dispatch.
		if (controller != null && event.getAction() == KeyEvent.ACTION_DOWN
				&& controller.dispatchKeyDown(event.getKeyCode(), event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 界面关闭时释放资源
	 */
	public void release() {
	}
}
