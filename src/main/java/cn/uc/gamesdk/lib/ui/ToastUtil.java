/*
 * Shows a short toast from any thread by posting it to GlobalVars.globalHandler. The toast appears
 * when that handler's looper next runs.
 */
package cn.uc.gamesdk.lib.ui;

import android.widget.Toast;

import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * 短时Toast，可在任意线程调用
 */
public class ToastUtil {

	public static void show(final String msg) {
		GlobalVars.globalHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GlobalVars.context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
