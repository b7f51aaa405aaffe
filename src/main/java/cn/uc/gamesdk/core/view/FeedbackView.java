/*
 * Builds a full-screen white feedback history view in code. It has a centered title, a scrolling
 * list that takes the leftover height, and two equal-width buttons. The host supplies click
 * handling through the two listener setters. It fills the list with setFeedbackList, which
 * rebuilds the list from a JSON array on every call. dismiss takes the view out of the context's
 * WindowManager, but only while it has a parent.
 */
package cn.uc.gamesdk.core.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反馈记录界面：标题、反馈列表（内容与回复）、我要反馈与关闭按钮
 */
public class FeedbackView extends FrameLayout {
	private static final String TAG = "FeedbackView";
	private final LinearLayout listLayout;
	private final Button feedbackButton;
	private final Button closeButton;

	public FeedbackView(Activity activity) {
		super(activity);
		setBackgroundColor(Color.WHITE);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp(12), dp(12), dp(12), dp(12));

		TextView title = newText(activity, "反馈记录", 20, Color.BLACK);
		title.setGravity(Gravity.CENTER);
		root.addView(title);

		ScrollView scrollView = new ScrollView(activity);
		listLayout = new LinearLayout(activity);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(listLayout);
		// A height of 0 with weight 1 makes the scroll area fill the space between the title and
		// the buttons. This keeps the buttons on screen when the list is long.
		root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(activity);
		feedbackButton = newButton(activity, "我要反馈", 0xFF1E88E5);
		closeButton = newButton(activity, "关闭", 0xFF616161);
		// Width 0 and weight 1 on both buttons split the row evenly.
		buttons.addView(feedbackButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(closeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		addView(root);
		// Shows the empty placeholder until real data is set.
		setFeedbackList(null);
	}

	public void setFeedbackButtonListener(View.OnClickListener listener) {
		feedbackButton.setOnClickListener(listener);
	}

	public void setCloseButtonListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}

	/**
	 * 每条反馈一行：内容，有回复时加上回复
	 */
	public void setFeedbackList(JSONArray list) {
		// Clears first, so repeated calls replace the list rather than add to it.
		listLayout.removeAllViews();
		if (list == null || list.length() == 0) {
			listLayout.addView(newText(getContext(), "暂无反馈", 16, Color.GRAY));
			return;
		}
		Logger.debug(TAG, "setFeedbackList", "反馈条数: " + list.length());
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			// Entries that are not JSON objects are skipped. For example, an array of one object
			// and one number shows one row.
			if (item == null) {
				continue;
			}
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(0, dp(8), 0, dp(8));
			row.addView(newText(getContext(), item.optString("content"), 16, 0xFF212121));
			String reply = item.optString("reply");
			// A missing or empty reply adds no second line.
			if (StringUtils.isNotEmpty(reply)) {
				row.addView(newText(getContext(), "回复：" + reply, 14, 0xFF2E7D32));
			}
			listLayout.addView(row);
		}
	}

	/**
	 * 从所在窗口移除
	 */
	public void dismiss() {
		// Without a parent the view is not in a window, and removeView would throw. The check
		// makes repeated dismiss calls do nothing.
		if (getParent() != null) {
			Logger.debug(TAG, "dismiss", "关闭反馈记录");
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
		}
	}

	private int dp(int value) {
		// For example, 12 dp at density 2.0 gives 24 px. The cast drops any fraction.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	private static TextView newText(Context context, String text, int sizeSp, int color) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(sizeSp);
		textView.setTextColor(color);
		return textView;
	}

	private static Button newButton(Context context, String text, int bgColor) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(bgColor);
		return button;
	}
}
