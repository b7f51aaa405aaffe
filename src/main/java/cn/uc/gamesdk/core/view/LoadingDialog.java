/*
 * Keeps one static loading dialog and rebuilds it when it is shown with a different Context. The
 * dialog can be shown, hidden from any thread, dismissed, or dropped entirely.
 */
package cn.uc.gamesdk.core.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * 加载中对话框
 */
public class LoadingDialog {
	private static Dialog dialog = null;
	private static Context dialogContext = null;

	/**
	 * 在主线程调用
	 */
	public static void show(Context context) {
		// Contexts are compared by identity, so showing with another Activity builds a new dialog
		// bound to it.
		if (dialog == null || dialogContext != context) {
			dialogContext = context;
			dialog = new Dialog(context);
			dialog.setCancelable(false);
			dialog.setContentView(new ProgressBar(context));
		}
		dialog.show();
	}

	/**
	 * 可在任意线程调用
	 */
	public static void hide() {
		GlobalVars.globalHandler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					// hide keeps the dialog object for reuse by the next show, whereas release
					// discards it.
					dialog.hide();
				}
			}
		});
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public static void release() {
		dismiss();
		// Nulling the dialog forces the next show to build a new one.
		dialog = null;
	}
}
