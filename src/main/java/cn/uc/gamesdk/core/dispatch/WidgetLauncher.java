/*
 * Queues a login page request and opens it on the game's Activity once one is attached. launch and
 * attach both change state under the instance lock. Each calls openPending when a page and an
 * Activity are both present. openPending posts a task to the global handler. That task takes the
 * pending page and clears it under the same lock, builds the controller through LoginWidgetFactory
 * and shows it. Because the page is taken rather than kept, several launches before the post runs
 * open only the last page.
 */
package cn.uc.gamesdk.core.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.core.view.widget.controller.AbsLoginWidgetController;
import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetFactory;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;

/**
 * 在游戏绑定的Activity上打开登录小窗
 */
public class WidgetLauncher {
	private static final String TAG = "WidgetLauncher";
	private static final WidgetLauncher instance = new WidgetLauncher();

	private Activity activity = null;
	/**
	 * 待打开的界面参数，打开后置空，因此连续多次launch只打开最后一次的界面
	 */
	private Bundle pendingPage = null;

	/**
	 * Every controller opened here gets this callback, and it only logs the close type.
	 */
	private final UniversalCallback<Activity> loginCallback = new UniversalCallback<Activity>() {
		@Override
		public void callback(Integer type, Activity activity) {
			Logger.debug(TAG, "loginCallback", "登录小窗已关闭 type=" + type);
		}
	};

	public static WidgetLauncher getInstance() {
		return instance;
	}

	public synchronized void attach(Activity gameActivity) {
		activity = gameActivity;
		// A launch made before any Activity was attached is opened at this point.
		if (pendingPage != null) {
			openPending();
		}
	}

	public synchronized boolean isReady() {
		return activity != null;
	}

	/**
	 * 接受两种参数：含"intent"的Bundle（其extra "data"为界面参数），或含"login_view_type"的界面参数本身
	 */
	public synchronized void launch(Bundle bundle) {
		Bundle page = bundle;
		if (bundle.containsKey("intent")) {
			// If the intent has no "data" extra, the page is null and the posted task returns
			// without opening anything.
			page = ((Intent) bundle.getParcelable("intent")).getBundleExtra("data");
		}
		pendingPage = page;
		if (isReady()) {
			openPending();
		}
	}

	private void openPending() {
		GlobalVars.globalHandler.post(new Runnable() {
			@Override
			public void run() {
				Bundle page;
				Activity target;
				synchronized (WidgetLauncher.this) {
					page = pendingPage;
					target = activity;
					// Clearing under the lock means two posts queued back to back open the page
					// once. The second post finds null.
					pendingPage = null;
				}
				if (page == null) {
					return;
				}
				int type = page.getInt("login_view_type");
				Logger.debug(TAG, "launch", "打开登录界面 type=" + type);
				AbsLoginWidgetController controller = LoginWidgetFactory.create(type, target);
				controller.setLoginCallback(loginCallback);
				controller.setCurrentType(type);
				controller.show();
			}
		});
	}
}
