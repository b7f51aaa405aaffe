/*
 * Exercises the feedback flow for accounts of type 502. Each test registers and logs in its own
 * account, then either calls FeedbackCtrl directly or drives the screens of FeedbackHistoryCtrl.
 * The tests expect feedback to come back in submission order and only for the account logged in
 * last. They expect refusals with fixed messages for empty content or a cleared login flag. Screen
 * checks search the attached window roots for a view by text or hint, and use the inherited
 * activity and await to wait until the loading dialog hides.
 */
package cn.uc.gamesdk.core.view.widget.channel.feedback;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.core.login.ThirdPartyLoginHelper;
import cn.uc.gamesdk.core.view.FeedbackView;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends SdkTestBase {

	/** Registers a 502 account and logs in with it as the Sougou page does after its login. */
	private void login502(String account) {
		LoginVo vo = new LoginVo();
		vo.setAccount(account);
		vo.setPassword("pwd123");
		vo.setAccountType(502);
		// Registration must succeed before the login, so each test passes a different account
		// name.
		assertTrue(ApiClient.request("account.register", vo, "core_3.4.15.1").isSuccess());
		new SougouLoginCtrl(activity, null).handleResult(ThirdPartyLoginHelper.login(502, vo));
	}

	private static JSONArray list() throws Exception {
		ApiResult result = FeedbackCtrl.fetchFeedbackList();
		assertTrue(result.isSuccess());
		// The result data is cast to a JSONObject, and the entries sit under feedbackList, read
		// here by their content field.
		return ((JSONObject) result.getData()).getJSONArray("feedbackList");
	}

	@Test
	public void feedbackComesBackInOrderForItsAccountOnly() throws Exception {
		login502("sougou01");
		assertTrue(FeedbackCtrl.submitFeedback("qq 10001", "第一条").isSuccess());
		assertTrue(FeedbackCtrl.submitFeedback("", "第二条").isSuccess());
		JSONArray list = list();
		assertEquals(2, list.length());
		assertEquals("第一条", list.getJSONObject(0).getString("content"));
		assertEquals("第二条", list.getJSONObject(1).getString("content"));
		// The second account has submitted nothing, so an empty list shows that entries are kept
		// per account and not shared.
		login502("sougou02");
		assertEquals(0, list().length());
	}

	@Test
	public void emptyContentOrNoLoginIsRefused() {
		login502("sougou03");
		ApiResult empty = FeedbackCtrl.submitFeedback("qq", "");
		// The test counts any code other than 1 as a refusal, and the message must match exactly.
		assertNotEquals(1, empty.getCode());
		assertEquals("反馈内容不能为空", empty.getMessage());
		// Only the flag is cleared, with no logout, and that alone is expected to make submits
		// fail with 请先登录.
		GlobalVars.loginSucceeded = false;
		ApiResult noLogin = FeedbackCtrl.submitFeedback("qq", "第三条");
		assertNotEquals(1, noLogin.getCode());
		assertEquals("请先登录", noLogin.getMessage());
	}

	/** The history view keeps one static view: the whole job runs in one test. */
	@Test
	public void historyShowsRowsAndSendsNewFeedback() throws Exception {
		login502("sougou04");
		FeedbackCtrl.submitFeedback("", "旧反馈");
		FeedbackHistoryCtrl.show(activity);
		// Kept for the whole test: a null getParent() on it later shows that the history window
		// was removed.
		FeedbackView view = (FeedbackView) onScreen("我要反馈").getRootView();
		// Just after show, the latest dialog, which is the loading one, must still be up; the list
		// arrives later, so await polls until the dialog hides and the old row appears.
		assertTrue(loading());
		await(() -> !loading() && onScreen("旧反馈") != null);
		// Feeds a list without the server to check row rendering: a row that has a reply must show
		// it after the 回复： prefix.
		view.setFeedbackList(new JSONArray().put(new JSONObject().put("content", "问题").put("reply", "已修复")));
		assertNotNull(onScreen("回复：已修复"));
		onScreen("关闭").performClick();
		await(() -> view.getParent() == null);

		FeedbackHistoryCtrl.show(activity);
		// Opening the submit form must take the history view off the screen and end the loading.
		onScreen("我要反馈").performClick();
		await(() -> !loading() && view.getParent() == null);
		((TextView) onScreen("请输入反馈内容")).setText("新反馈");
		onScreen("提交").performClick();
		// A successful submit shows the 成功 toast and closes the form, so no attached window still
		// holds a 提交 button.
		await(() -> "成功".equals(ShadowToast.getTextOfLatestToast()) && onScreen("提交") == null);
		FeedbackHistoryCtrl.show(activity);
		await(() -> !loading() && onScreen("新反馈") != null);
		FeedbackHistoryCtrl.dismiss();
		await(() -> view.getParent() == null);

		// With the flag cleared, show is expected to end its loading with the 请先登录 toast instead
		// of rows.
		GlobalVars.loginSucceeded = false;
		FeedbackHistoryCtrl.show(activity);
		await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()) && !loading());
		FeedbackHistoryCtrl.dismiss();
		await(() -> view.getParent() == null);
	}

	private static boolean loading() {
		// Reads the last dialog Robolectric recorded, so a dialog must have been shown before this
		// is called.
		return ShadowDialog.getLatestDialog().isShowing();
	}

	/** A view on screen whose text or hint is the given one. */
	private static View onScreen(String text) {
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			// A root with no parent is not attached to a window, so its texts are skipped and do
			// not count as on screen.
			View found = root.getParent() == null ? null : find(root, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View find(View v, String text) {
		// String.valueOf turns a null hint into the text null, so a view without a hint matches
		// only that exact string.
		if (v instanceof TextView && (text.equals(String.valueOf(((TextView) v).getText()))
				|| text.equals(String.valueOf(((TextView) v).getHint())))) {
			return v;
		}
		// Searches depth first in child order and returns the first match, so when texts repeat
		// the earliest view wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
