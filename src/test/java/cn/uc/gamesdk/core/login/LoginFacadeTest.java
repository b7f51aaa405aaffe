/*
 * Tests LoginFacade.login2 end to end against the test server. The checks cover which page opens,
 * or whether it logs in by itself, given what the last login saved and the prefs and global flags.
 * Helpers register accounts and log in the way a page would, then call login2 and read the result
 * from the recorded callbacks. A page request shows up as a bundle whose intent carries
 * login_view_type, and a login without a page shows up as a -600 callback. Several tests also wait
 * on toasts or on a LoginWidget being shown.
 */
package cn.uc.gamesdk.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.core.service.LoginService;
import cn.uc.gamesdk.core.view.widget.base.LoginWidget;
import cn.uc.gamesdk.core.view.widget.loginwidget.flow.PasswordUpdateFlow;
import cn.uc.gamesdk.core.view.widget.loginwidget.flow.QqAccountInitFlow;
import cn.uc.gamesdk.lib.common.ConfigUtils;
import cn.uc.gamesdk.lib.global.FeatureSwitch;
import cn.uc.gamesdk.lib.global.GameParam;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResult;
import cn.uc.gamesdk.lib.net.ServerUrls;
import cn.uc.gamesdk.lib.prefs.LoginPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginFacadeTest extends SdkTestBase {

    @Before
    public void resetFacade() {
        // LoginFacade keeps this state in statics, so it is cleared before each test.
        LoginFacade.setAutoLoginCancelled(false);
        LoginFacade.cancelAutoLoginElapse();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(LoginPrefs.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static LoginVo vo(int type, String account, String password) {
        LoginVo vo = new LoginVo();
        vo.setAccountType(type);
        vo.setAccount(account);
        vo.setPassword(password);
        return vo;
    }

    /** Registers on the stand-in (quick when both are empty); returns account and password. */
    private static String[] register(int type, String account, String password) {
        // With an empty account and password the server generates both. The returned pair is what
        // later logins must use.
        JSONObject data = (JSONObject) ApiClient.request("account.register", vo(type, account, password), "core_3.4.15.1").getData();
        return new String[] {data.optString("account"), data.optString("password")};
    }

    /** A login as a login page sends it: it remembers the password, so the next login2 logs in by itself. */
    private static ApiResult pageLogin(int type, String account, String password) {
        LoginVo vo = vo(type, account, password);
        vo.setRememberPwd(true);
        // Types above 500 go through the channel helper, and all others through LoginService.
        return type > 500 ? ThirdPartyLoginHelper.login(type, vo) : LoginService.login(vo);
    }

    /** login2 after the last login ended (its page left); the page type it opens, or 0 when it logged in by itself. */
    private int login2() {
        // Only callbacks after this index count, so the results of earlier logins are not read
        // again.
        int from = bundles.size();
        // login2 turns away a call while a login is in progress, so the flag is cleared first to
        // act as a fresh start.
        GlobalVars.isInLogining = false;
        LoginFacade.login2();
        await(() -> pageAfter(from) >= 0);
        return pageAfter(from);
    }

    /**
     * Scans forward from the given index. The first intent gives its login_view_type, after
     * checking that activity_work_type is 5. A -600 code seen before any intent gives 0. -1 means
     * nothing has arrived yet, which keeps await polling.
     */
    private int pageAfter(int from) {
        for (int i = from; i < bundles.size(); i++) {
            if (bundles.get(i).containsKey("intent")) {
                Bundle page = ((Intent) bundles.get(i).getParcelable("intent")).getBundleExtra("data");
                assertEquals(5, page.getInt("activity_work_type"));
                return page.getInt("login_view_type");
            }
            if (codes.get(i) == -600) {
                return 0;
            }
        }
        return -1;
    }

    private String pageNamed(int from) {
        // Waits until the newest callback carries a "page" name, which is how a page reaches the
        // game when the login widget is not used.
        await(() -> bundles.size() > from && bundles.get(bundles.size() - 1).containsKey("page"));
        return bundles.get(bundles.size() - 1).getString("page");
    }

    private void awaitToast(String prefix) {
        // String.valueOf turns a missing toast into "null", so the check never meets a null before
        // the first toast.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
    }

    private static boolean onScreen(View view, int type) {
        // A depth-first walk of the view tree that matches only a shown LoginWidget of the given
        // show type. A hidden page of that type does not count.
        if (view instanceof LoginWidget && ((LoginWidget) view).getShowType() == type && view.isShown()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (onScreen(((ViewGroup) view).getChildAt(i), type)) {
                return true;
            }
        }
        return false;
    }

    private void awaitPage(int type) {
        await(() -> onScreen(activity.getWindow().getDecorView(), type));
    }

    @Test
    public void loginOnPageLogsInByItselfNextTime() {
        register(0, "player01", "secret01");
        assertTrue(pageLogin(0, "player01", "secret01").isSuccess());
        assertEquals(0, login2());
        assertEquals("0,-600", results());
        awaitToast("欢迎回来，player01");
        await(() -> !GlobalVars.isInLogining);
        assertTrue(GlobalVars.loginSucceeded);
    }

    @Test
    public void secondCallTurnedAwayAndCallAfterSuccessLogsOutFirst() {
        register(0, "player02", "secret02");
        pageLogin(0, "player02", "secret02");
        assertEquals(0, login2());
        // With auto login off, login2 after a successful login must open page 6. The test expects
        // the session to be cleared from the globals and from the stored "sid".
        prefs().edit().putBoolean("auto_login", false).commit();
        assertEquals(6, login2()); // logged out before the page opened
        assertFalse(GlobalVars.loginSucceeded);
        assertEquals("", GlobalVars.currentSid);
        assertEquals("", prefs().getString("sid", null));
        int n = bundles.size();
        // The page's login is still in progress, so a direct second call adds no callback.
        LoginFacade.login2(); // the page's login still runs
        ShadowLooper.idleMainLooper();
        assertEquals(n, bundles.size());
    }

    @Test
    public void pageReachesGameOrWidgetByMode() {
        // On a first login the widget shows page 1. After isUsingLoginWidget is set to false, the
        // page instead reaches the game as a bundle named "login".
        assertEquals(1, login2());
        awaitPage(1);
        GlobalVars.isUsingLoginWidget = false;
        GlobalVars.isInLogining = false;
        LoginFacade.login2();
        assertEquals("login", pageNamed(bundles.size()));
        // With no ucid address and a default ucid set, exactly one callback follows: code -10 with
        // a message, and no page.
        ServerUrls.setUrl("ucid", ""); // no login address: -10 and no page
        GlobalVars.defaultUcid = "100001";
        GlobalVars.isInLogining = false;
        int n = bundles.size();
        LoginFacade.login2();
        ShadowLooper.idleMainLooper();
        assertEquals(n + 1, bundles.size());
        assertEquals(-10, (int) codes.get(n));
        assertTrue(bundles.get(n).containsKey("msg"));
    }

    @Test
    public void lastLoginTypeChoosesPageOrAutoLogin() {
        // Traces the choice step by step. No saved login gives page 1, and a default ucid gives
        // page 6. A saved ticket login (type 3) logs in by itself, but page 3 opens once a forced
        // login is set. Channel 501 opens page 100 until a channel login is saved, then logs in by
        // itself. Types 302 and 303 with an open token log in by themselves. So does 303 with only
        // a ticket and uid. With auto login off, page 3 opens. That makes five automatic logins,
        // hence five "0,-600" pairs.
        assertEquals(1, login2()); // first login
        GlobalVars.defaultUcid = "100001";
        assertEquals(6, login2());
        GlobalVars.defaultUcid = null;
        register(0, "player03", "secret03");
        pageLogin(3, "player03", "secret03"); // a ticket login: the ticket is saved
        assertEquals(0, login2());
        awaitToast("欢迎回来，player03");
        LoginPrefs.setForceLogin(true);
        assertEquals(3, login2());
        GlobalVars.resFlag = 501; // a channel: its page, then its saved account
        assertEquals(100, login2());
        register(501, "chan01", "secret04");
        pageLogin(501, "chan01", "secret04");
        assertEquals(0, login2());
        awaitToast("欢迎回来，chan01");
        GlobalVars.resFlag = 0;
        // the outside sign-ins' values, as they store them
        prefs().edit().putInt("last_account_type", 302).putString("open_token", "alipay-token").commit();
        assertEquals(0, login2());
        awaitToast("欢迎回来（支付宝账号）：支付宝用户");
        prefs().edit().putInt("last_account_type", 303).putString("open_token", "taobao-token").commit();
        assertEquals(0, login2());
        awaitToast("欢迎回来（淘宝账号）：淘宝用户");
        LoginVo taobao = vo(303, "", ""); // no token: the ticket issued to that uid
        taobao.setToken("taobao-token");
        taobao.set3rdPartyUid("tb77");
        // The taobao login is sent with a token so the server issues a ticket for uid tb77. That
        // ticket is then saved without a token, to test the ticket path.
        String ticket = ((JSONObject) ApiClient.request("ucid.login", taobao, "core_3.4.15.1").getData()).optString("ticket");
        prefs().edit().putString("open_token", "").putString("open_ticket", ticket).putString("open_uid", "tb77").commit();
        // Clears earlier toasts, because the same welcome text was already shown by the token
        // login above.
        ShadowToast.reset();
        assertEquals(0, login2());
        awaitToast("欢迎回来（淘宝账号）：淘宝用户");
        prefs().edit().putBoolean("auto_login", false).commit();
        assertEquals(3, login2()); // the page of the last type (a ticket is saved)
        assertEquals("0,-600,0,-600,0,-600,0,-600,0,-600", results());
    }

    @Test
    public void autoLoginFailuresToastAndOpenThePage() {
        register(0, "player04", "secret04");
        pageLogin(0, "player04", "secret04");
        String sid = GlobalVars.currentSid;
        ServerUrls.setUrl("ucid", "http://127.0.0.1:1/"); // unreachable: any other failure
        assertEquals(6, login2());
        awaitToast("网络异常");
        assertFalse(LoginPrefs.isForceLogin());
        ServerUrls.setUrl("ucid", server.getUrl());
        // Changing the password through the API makes the remembered one stale. The next automatic
        // login then fails with a wrong-password toast and sets forced login.
        LoginVo update = vo(0, "", "secret44"); // changed on another device: 102
        update.setSid(sid);
        assertTrue(ApiClient.request("ucid.updatePassword", update, "core_3.4.15.1").isSuccess());
        assertEquals(6, login2());
        awaitToast("账号或密码错误");
        assertTrue(LoginPrefs.isForceLogin());
        assertEquals(6, login2()); // forced: the page, no automatic login
        // The test expects a page login with the new password to clear the forced flag, as
        // saveLoginSuccess writes false.
        pageLogin(0, "player04", "secret44");
        assertFalse(LoginPrefs.isForceLogin());
        // Three wrong passwords make the next automatic login need a captcha. It fails with a
        // captcha toast and forces login again. No callback carries a message throughout this
        // test.
        for (int i = 0; i < 3; i++) { // then a captcha is needed: 12
            pageLogin(0, "player04", "wrong");
        }
        assertEquals(6, login2());
        awaitToast("验证码错误，请重新登录！");
        assertTrue(LoginPrefs.isForceLogin());
        assertEquals("", results());
    }

    @Test
    public void randomPasswordOpensPage7ByLoginCount() {
        // A quick register leaves a generated password. The test expects page 7 as a reminder on
        // the next login and as a forced page on the one after.
        String[] quick = register(0, "", "");
        pageLogin(0, quick[0], quick[1]);
        assertEquals(7, login2()); // login count 2: reminded
        assertFalse(PasswordUpdateFlow.isForced());
        awaitPage(7);
        assertEquals(7, login2()); // 3: forced
        assertTrue(PasswordUpdateFlow.isForced());
        // Submitted from a separate thread, the way page 7 submits it. The new password then lets
        // the following login2 finish without a page.
        new Thread(() -> PasswordUpdateFlow.submit("newpass01")).start(); // as page 7 sends it
        await(() -> results().equals("0,-600"));
        assertEquals(0, login2());
    }

    @Test
    public void qqUserWithoutAccountOpensPage8() {
        // A saved QQ sign-in (type 301) with no bound account opens page 8. Submitting an account
        // there logs in and shows the QQ welcome.
        prefs().edit().putInt("last_account_type", 301).putString("qq_token", "qq-token")
                .putString("qq_ticket", "qq-ticket").putString("qq_uid", "qq01").commit();
        LoginFacade.login2();
        awaitPage(8);
        new Thread(() -> QqAccountInitFlow.submit("player05", "secret05")).start(); // as page 8 sends it
        await(() -> results().equals("0,-600"));
        awaitToast("欢迎回来（QQ账号）：QQ用户");
        ShadowToast.reset();
        // After binding, login2 logs in through the plain account and also shows a toast naming
        // the QQ uid in use.
        assertEquals(0, login2()); // now through the plain account
        awaitToast("欢迎回来，player05");
        assertTrue(ShadowToast.showedToast("正在使用QQ账号登录：qq01"));
    }

    @Test
    public void alphaAndClosedGamesGetTheirPages() {
        register(0, "player06", "secret06");
        // These values make the server report the game as alpha (77) or closed (78). Each case
        // reaches the game as a named page, not as a result with a message.
        GlobalVars.gameParam = new GameParam(77, new FeatureSwitch(true));
        pageLogin(0, "player06", "secret06");
        LoginFacade.login2();
        assertEquals("alpha_code", pageNamed(bundles.size()));
        // login2 was called directly here, so the test waits for that login to end before the next
        // call.
        await(() -> !GlobalVars.isInLogining);
        GlobalVars.gameParam = new GameParam(78, new FeatureSwitch(true));
        LoginFacade.login2();
        assertEquals("game_not_open", pageNamed(bundles.size()));
        assertEquals("", results());
    }

    @Test
    public void countdownHoldsResultUntilItEndsOrIsCancelled() throws Exception {
        // With the switch off and autoLoginElapse set to 1, login2 takes at least 1000 ms before
        // the result arrives.
        GlobalVars.gameParam = new GameParam(1, new FeatureSwitch(false));
        ConfigUtils.setConfig(new JSONObject().put("autoLoginElapse", 1));
        register(0, "player07", "secret07");
        pageLogin(0, "player07", "secret07");
        long start = System.currentTimeMillis();
        assertEquals(0, login2());
        assertTrue(System.currentTimeMillis() - start >= 1000);
        // With 60 s, loginSucceeded is already true but the result is still held after 300 ms.
        // cancelAutoLoginElapse releases it at once.
        ConfigUtils.setConfig(new JSONObject().put("autoLoginElapse", 60));
        LoginFacade.login2();
        await(() -> GlobalVars.loginSucceeded);
        Thread.sleep(300); // the result is held
        ShadowLooper.idleMainLooper();
        assertEquals("0,-600", results());
        LoginFacade.cancelAutoLoginElapse();
        await(() -> results().equals("0,-600,0,-600"));
    }

    @Test
    public void cancelDuringCountdownRollsBack() throws Exception {
        GlobalVars.gameParam = new GameParam(1, new FeatureSwitch(false));
        ConfigUtils.setConfig(new JSONObject().put("autoLoginElapse", 60));
        register(0, "player08", "secret08");
        pageLogin(0, "player08", "secret08");
        LoginFacade.login2();
        await(() -> GlobalVars.loginSucceeded);
        // Setting the cancelled flag before ending the countdown rolls the login back. The test
        // expects loginSucceeded false, an empty sid in prefs and globals, ucid 0 and no result
        // sent.
        LoginFacade.setAutoLoginCancelled(true);
        LoginFacade.cancelAutoLoginElapse();
        await(() -> !GlobalVars.loginSucceeded && "".equals(prefs().getString("sid", null)));
        assertEquals("", GlobalVars.currentSid);
        assertEquals(0, GlobalVars.ucid);
        assertEquals("", results());
    }
}
