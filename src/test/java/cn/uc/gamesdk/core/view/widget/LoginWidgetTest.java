/*
 * Drives the login pages as a user would inside a Robolectric activity. It finds text views by
 * their text or hint, types into them, clicks, presses back and waits for toasts. The tests cover
 * page stacking and back handling, channel 501 and 502 login and register forms, quick register
 * with the password page, QQ binding, the captcha after wrong passwords, and density scaling of
 * dialog configs.
 */
package cn.uc.gamesdk.core.view.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.core.dispatch.WidgetLauncher;
import cn.uc.gamesdk.core.login.LoginFacade;
import cn.uc.gamesdk.core.view.widget.channel.feedback.FeedbackCtrl;
import cn.uc.gamesdk.core.view.widget.channel.paojiao.PaojiaoLoginCtrl;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.dialog.DialogLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetFactory;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UCLoginLayout;
import cn.uc.gamesdk.lib.common.ConfigUtils;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.prefs.LoginPrefs;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.SdkServer;

public class LoginWidgetTest extends SdkTestBase {

    @Test
    public void pagesStackOverTheActivityAndBackCancels() {
        LoginFacade.login2();
        click("注册");
        await(() -> view("完成注册") != null);
        // The login page stays in the content view, centered and GONE, while the register page
        // covers it.
        View login = content().getChildAt(0);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) login.getLayoutParams()).gravity);
        assertEquals(View.GONE, login.getVisibility());
        pressBack(); // the register page goes back to the login page
        await(() -> view("账号登录") != null);
        // Going back from the register page removes it, leaving only the login page.
        assertEquals(1, content().getChildCount());
        click("注册");
        Bundle page = new Bundle();
        page.putInt("login_view_type", 1);
        // Launching type 1 again shows the hidden login page rather than adding a second one. A
        // further back removes it and sends only -600.
        WidgetLauncher.getInstance().launch(page); // the hidden page is reused
        await(() -> login.isShown());
        pressBack();
        await(() -> login.getParent() == null);
        assertEquals("-600", results());
        assertFalse(GlobalVars.isInLogining || GlobalVars.loginSucceeded);
    }

    @Test
    public void pageSetBeforeTheHideRunsIsShown() {
        LoginFacade.login2();
        click("注册");
        // A page created and set to type 7 in the same main-looper turn as the hide from
        // "register" must still end up shown.
        LoginWidgetFactory.create(1, activity).setCurrentType(7).show(); // in the same turn as the hide
        await(() -> view("请输入新密码") != null);
    }

    @Test
    public void paojiaoLoginKeepsItsToken() throws Exception {
        GlobalVars.resFlag = 501;
        register(501, "pjuser01");
        LoginFacade.login2();
        click("登录");
        // An empty password is refused with a toast before any request. "Forgot password" without
        // a forget_pwd config shows an empty-url toast.
        toast("请输入密码");
        click("忘记密码");
        toast("url为空");
        ConfigUtils.setConfig(new JSONObject().put("forget_pwd", "http://help/pwd"));
        click("忘记密码");
        // Once forget_pwd is configured, the link opens in a browser activity with that URL.
        assertEquals("http://help/pwd", shadowOf(activity).getNextStartedActivity().getDataString());
        type("请输入账号", "pjuser01");
        type("请输入密码", "wrong1");
        click("登录");
        toast("账号或密码错误");
        // The password field is found by its current text, "wrong1", and replaced with the right
        // password.
        type("wrong1", "secret01");
        click("登录");
        // A successful channel login sends "0" and removes every page, and PaojiaoLoginCtrl keeps
        // a token.
        await(() -> results().equals("0") && content().getChildCount() == 0);
        assertFalse(PaojiaoLoginCtrl.getToken().isEmpty());
    }

    @Test
    public void sougouTokenGoesWithFeedback() {
        GlobalVars.resFlag = 502;
        register(502, "sguser01");
        LoginFacade.login2();
        type("请输入账号", "sguser01");
        type("请输入密码", "secret01");
        click("登录");
        await(() -> results().equals("0"));
        // The feedback request succeeds only because the 502 login left a token for it to send.
        assertTrue(FeedbackCtrl.submitFeedback("qq 1", "卡顿").isSuccess());
    }

    @Test
    public void sougouRegisterEntersAsChannelAccount() {
        GlobalVars.resFlag = 502;
        LoginFacade.login2();
        click("注册");
        type("请输入账号", "sogou.new");
        type("请输入密码", "Fresh502");
        // Registering on 502 and entering the game logs in as that channel account. The feedback
        // request then succeeds, and the next login2 logs in by itself, adding a second 0.
        click("完成注册");
        click("进入游戏");
        await(() -> results().equals("0"));
        assertTrue(FeedbackCtrl.submitFeedback("qq 1", "卡顿").isSuccess());
        LoginFacade.login2(); // the next start logs in by itself
        await(() -> results().startsWith("0,0"));
    }

    @Test
    public void paojiaoRegisterChecksThenEntersGame() {
        GlobalVars.resFlag = 501;
        LoginFacade.login2();
        click("注册");
        type("请输入账号", "abc");
        click("完成注册");
        // The register form checks the account length (6 to 15), an empty password and the
        // password length (6 to 30), showing a toast for each.
        toast("请输入6~15位账号");
        type("abc", "pjuser02");
        click("完成注册");
        toast("密码不能为空");
        type("请输入密码", "123");
        click("完成注册");
        toast("请输入6~30位密码");
        click("返回");
        click("注册");
        type("请输入账号", "pjuser02");
        type("请输入密码", "secret02");
        click("完成注册");
        await(() -> view("进入游戏") != null);
        // On the result page the new account and password are shown read-only: they have no key
        // listener.
        assertNull(view("pjuser02").getKeyListener());
        assertNull(view("secret02").getKeyListener());
        click("进入游戏");
        await(() -> results().equals("0") && content().getChildCount() == 0);
        assertFalse(PaojiaoLoginCtrl.getToken().isEmpty());
    }

    @Test
    public void plainRegisterThenAccountPageLogsIn() {
        LoginFacade.login2();
        click("注册");
        type("请输入账号", "player1");
        type("请输入密码", "secret1");
        click("完成注册");
        click("进入游戏");
        await(() -> results().equals("0"));
        // Forcing login makes login2 open the account page, where the registered account logs in
        // and all pages close.
        LoginPrefs.setForceLogin(true);
        LoginFacade.login2();
        type("请输入账号", "player1");
        type("请输入密码", "secret1");
        click("登录");
        await(() -> results().equals("0,0") && content().getChildCount() == 0);
    }

    @Test
    public void quickRegisterThenPasswordPage() {
        LoginFacade.login2();
        click("注册");
        click("一键注册");
        click("进入游戏");
        await(() -> results().equals("0"));
        // The first login2 after a quick register shows the reminder with a skip option. The next
        // one forces the new password with no skip button, and after that login2 logs in with no
        // page.
        LoginFacade.login2(); // random password, 2nd login: reminded
        click("跳过");
        await(() -> results().equals("0,0,-600"));
        LoginFacade.login2(); // 3rd login: forced
        type("请输入新密码", "newpass1");
        assertNull(view("跳过"));
        click("确定");
        await(() -> results().equals("0,0,-600,0,-600") && content().getChildCount() == 0);
        LoginFacade.login2(); // auto login with the new password, no page
        await(() -> results().equals("0,0,-600,0,-600,0,-600"));
    }

    @Test
    public void qqLoginBindsPlainAccount() {
        // A saved QQ sign-in of type 301 opens the bind page, where setting an account and a
        // password logs in.
        activity.getSharedPreferences(LoginPrefs.PREFS_NAME, 0).edit().putInt("last_account_type", 301)
                .putString("qq_token", "t1").putString("qq_ticket", "k1").commit();
        LoginFacade.login2();
        type("请设置账号", "qqbind1");
        type("请设置密码", "secret1");
        click("确定");
        await(() -> results().equals("0,-600") && content().getChildCount() == 0);
    }

    @Test
    public void captchaAfterThreeWrongPasswords() throws Exception {
        register(0, "player2");
        LoginFacade.login2();
        type("请输入账号", "player2");
        type("请输入密码", "wrong1");
        // Each wrong password shows one toast, so the loop waits for the toast count to reach 1, 2
        // and then 3.
        for (int i = 1; i <= 3; i++) {
            click("登录");
            int n = i;
            await(() -> ShadowToast.shownToastCount() == n);
        }
        type("wrong1", "secret01");
        click("登录");
        // The fourth attempt asks for a captcha, even with the right password, and shows its
        // image.
        toast("请输入验证码");
        assertNotNull(((UCLoginLayout) content().getChildAt(0)).getCaptchaResponse().getDrawable());
        type("请输入验证码", "x");
        click("登录");
        toast("验证码错误");
        // The captcha answer is read from the server's private captchas map by reflection, taking
        // its first value.
        Field captchas = SdkServer.class.getDeclaredField("captchas");
        captchas.setAccessible(true);
        type("请输入验证码", ((Map<?, ?>) captchas.get(server)).values().iterator().next().toString());
        click("登录");
        await(() -> results().equals("0"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dialogConfigScalesByDensity() {
        // At xhdpi the density is 2.0, so every position and size doubles: 1, 2, 3, 4 become 2, 4,
        // 6, 8, and each child's 5 and 6 become 10 and 12.
        DialogLayoutConfig config = new DialogLayoutConfig(1, 2, 3, 4, "#FFFFFF", "");
        BaseConfig[] children = {config.titleConfig, config.subtitleConfig, config.contentConfig,
                config.imageConfig, config.buttonConfig};
        for (BaseConfig child : children) {
            child.y = 5;
            child.width = 6;
        }
        config.resolutionAdapt();
        assertEquals("2 4 6 8", config.x + " " + config.y + " " + config.width + " " + config.height);
        for (BaseConfig child : children) {
            assertEquals("10 12", child.y + " " + child.width);
        }
    }

    /**
     * Registers the account with the fixed password "secret01" and fails the test if the server
     * refuses it.
     */
    private void register(int type, String account) {
        LoginVo vo = new LoginVo();
        vo.setAccount(account);
        vo.setPassword("secret01");
        vo.setAccountType(type);
        assertTrue(ApiClient.request("account.register", vo, "core_3.4.15.1").isSuccess());
    }

    /** The back key sent to the activity's window, down and up, as the phone sends it. */
    private void pressBack() {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        // The back key must be handled by the pages, so the activity itself must not start
        // finishing.
        assertFalse(activity.isFinishing());
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** The shown text view whose text or hint is s, or null. */
    private TextView view(String s) {
        return find(activity.getWindow().getDecorView(), s);
    }

    private static TextView find(View v, String s) {
        // Only shown views match, so pages that are hidden (GONE) are never found. The text is
        // compared first, then the hint.
        if (v instanceof TextView t && t.isShown() && (s.equals(t.getText().toString()) || s.equals(t.getHint()))) {
            return t;
        }
        for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++) {
            TextView t = find(g.getChildAt(i), s);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private void type(String textOrHint, String text) {
        // Waits for the view to appear, then looks it up again, because await does not return the
        // view.
        await(() -> view(textOrHint) != null);
        view(textOrHint).setText(text);
    }

    private void click(String text) {
        await(() -> view(text) != null);
        view(text).performClick();
    }

    private void toast(String text) {
        // Compares the whole text of the latest toast, not a prefix.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
