package cn.uc.gamesdk.core.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONArray;

// SKELETON: to be completed
public class FeedbackView extends FrameLayout {

	public FeedbackView(Activity activity) {
		super(activity);
	}

	public void setFeedbackButtonListener(View.OnClickListener listener) {
	}

	public void setCloseButtonListener(View.OnClickListener listener) {
	}

	public void setFeedbackList(JSONArray list) {
	}

	public void dismiss() {
	}
}
