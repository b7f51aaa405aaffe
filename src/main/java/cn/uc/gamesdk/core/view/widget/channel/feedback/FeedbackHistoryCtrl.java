/*
 * Shows the feedback history as a full-screen view added to the activity's window, then loads the
 * list on a background thread and hands it to the view on the main thread through
 * GlobalVars.globalHandler. One static FeedbackView is kept between calls, and
 * GlobalVars.isSdkShowing tracks whether it is up. The loading dialog shown before the request is
 * dismissed and released on each outcome: success, JSON error, or a failed result, which also
 * toasts the server message.
 */
package cn.uc.gamesdk.core.view.widget.channel.feedback;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.uc.gamesdk.core.view.FeedbackView;
import cn.uc.gamesdk.core.view.LoadingDialog;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiResult;
import cn.uc.gamesdk.lib.ui.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackHistoryCtrl {
	private static final String TAG = "FeedbackHistoryCtrl";
	/**
	 * The view is created once and reused while the same activity is passed; another activity
	 * gets a new view.
	 */
	private static FeedbackView view = null;


	public static void dismiss() {
		// The flag is cleared at once, while the view itself is dismissed later on the main
		// thread.
		GlobalVars.isSdkShowing = false;
		if (view != null) {
			GlobalVars.globalHandler.post(new Runnable() {
				@Override
				public void run() {
					view.dismiss();
				}
			});
		}
	}

	public static void show(final Activity activity) {
		if (view == null || view.getContext() != activity) {
			view = new FeedbackView(activity);
		}
		GlobalVars.isSdkShowing = true;
		view.setFeedbackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves this screen before opening the feedback entry screen.
				dismiss();
				FeedbackLayoutCtrl.show();
			}
		});
		view.setCloseButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		addViewToWindow(activity);
		LoadingDialog.show(GlobalVars.context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because the request returns its result directly; every
				// UI change below is posted back to the main handler.
				final ApiResult apiResult = FeedbackCtrl.fetchFeedbackList();
				if (apiResult.isSuccess()) {
					// A successful result is expected to hold a JSONObject with a feedbackList
					// array; a missing key ends in the JSONException branch.
					JSONObject jsonObject = (JSONObject) apiResult.getData();
					try {
						final JSONArray jsonArray = jsonObject
								.getJSONArray("feedbackList");

						GlobalVars.globalHandler.post(new Runnable() {
							@Override
							public void run() {
								LoadingDialog.dismiss();
								LoadingDialog.release();
								view.setFeedbackList(jsonArray);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						Logger.error(TAG, "initFeedBackHistoryLayout",
								"获取json数据异常", e.getMessage(), e,
								62, "core_3.4.15.1");
						GlobalVars.globalHandler.post(new Runnable() {
							@Override
							public void run() {
								LoadingDialog.dismiss();
								LoadingDialog.release();
							}
						});
					}

				} else {
					GlobalVars.globalHandler.post(new Runnable() {
						@Override
						public void run() {
							LoadingDialog.dismiss();
							LoadingDialog.release();
							ToastUtil.show(apiResult.getMessage());
						}
					});
				}
			}
		}).start();

	}

	private static void addViewToWindow(Activity activity) {
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		// A full-size translucent application window, so the view covers the activity while its
		// transparent parts let the content beneath show.
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wmParams.format = PixelFormat.TRANSLUCENT;
		windowManager.addView(view, wmParams);
	}
}
