/*
 * Builds a feedback form in code and adds it full-screen through the WindowManager of the global
 * context. Submit reads both fields on the main thread and sends them through FeedbackCtrl on a
 * new thread. It then shows the server message as a Toast and, on success, posts removal of the
 * form back to the global handler. Close removes the form directly. Both paths go through remove,
 * which checks for a parent, so a second removal does nothing.
 */
package cn.uc.gamesdk.core.view.widget.channel.feedback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiResult;
import cn.uc.gamesdk.lib.ui.ToastUtil;

/**
 * 反馈表单：联系方式、反馈内容、提交与关闭
 */
public class FeedbackLayoutCtrl {
	private static final String TAG = "FeedbackLayoutCtrl";

	public static void show() {
		Context context = GlobalVars.context;
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setBackgroundColor(Color.WHITE);
		form.setPadding(24, 24, 24, 24);

		TextView title = new TextView(context);
		title.setText("意见反馈");
		title.setTextSize(20);
		title.setTextColor(Color.BLACK);
		form.addView(title);
		final EditText contact = newField(context, "联系方式（QQ或手机）");
		final EditText content = newField(context, "请输入反馈内容");
		content.setMinLines(4);
		content.setGravity(Gravity.TOP);
		form.addView(contact);
		form.addView(content);
		Button submit = new Button(context);
		submit.setText("提交");
		Button close = new Button(context);
		close.setText("关闭");
		form.addView(submit);
		form.addView(close);

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field text is copied on the main thread, and the worker thread only uses
				// these strings.
				final String contactText = contact.getText().toString();
				final String contentText = content.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						final ApiResult apiResult = FeedbackCtrl.submitFeedback(contactText, contentText);
						Logger.debug(TAG, "submit", "提交反馈 code=" + apiResult.getCode());
						// The message is shown for both success and failure, and ToastUtil is
						// called here from the worker thread.
						ToastUtil.show(apiResult.getMessage());
						if (apiResult.isSuccess()) {
							// Removal is posted to the global handler instead of being done from
							// the worker thread.
							GlobalVars.globalHandler.post(new Runnable() {
								@Override
								public void run() {
									remove(windowManager, form);
								}
							});
						}
					}
				}).start();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remove(windowManager, form);
			}
		});

		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// TRANSLUCENT gives the window a format with transparency, while the form itself paints a
		// white background.
		wmParams.format = PixelFormat.TRANSLUCENT;
		windowManager.addView(form, wmParams);
	}

	private static EditText newField(Context context, String hint) {
		EditText field = new EditText(context);
		field.setHint(hint);
		field.setTextColor(Color.BLACK);
		field.setHintTextColor(Color.GRAY);
		return field;
	}

	private static void remove(WindowManager windowManager, View form) {
		// Close can run after a successful submit has already removed the form, or the other way
		// round. The parent check turns that second removal into a no-op.
		if (form.getParent() != null) {
			windowManager.removeView(form);
		}
	}
}
