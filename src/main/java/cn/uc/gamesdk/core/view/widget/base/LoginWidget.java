package cn.uc.gamesdk.core.view.widget.base;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 登录小窗中的一个界面，记录其界面类型
 */
public abstract class LoginWidget extends FrameLayout {
	private final int showType;

	public LoginWidget(Context context, int showType) {
		super(context);
		this.showType = showType;
	}

	public int getShowType() {
		return showType;
	}

	/**
	 * 界面关闭时释放资源
	 */
	public void release() {
	}
}
