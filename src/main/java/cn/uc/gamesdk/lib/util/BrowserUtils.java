/*
 * Opens a URL with an ACTION_VIEW intent, started from the given activity so the system picks the
 * app that handles it.
 */
package cn.uc.gamesdk.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 用系统浏览器打开网址
 */
public class BrowserUtils {

	public static void openUrl(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
