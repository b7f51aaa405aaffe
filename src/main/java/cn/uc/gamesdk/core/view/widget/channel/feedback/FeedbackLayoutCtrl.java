package cn.uc.gamesdk.core.view.widget.channel.feedback;

// SKELETON: to be completed
public class FeedbackLayoutCtrl {

	public static void show() {
	}
}
