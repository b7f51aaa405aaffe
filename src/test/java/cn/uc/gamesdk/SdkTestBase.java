/*
 * A Robolectric base class for the login tests. Before each test, it starts an SdkServer and
 * points the "ucid" and "account" services at it. It then builds an activity and resets the static
 * SDK state a game would set. It also installs a listener that records every callback and shows
 * any page the SDK asks for inside the activity. Tests drive the SDK, call await to let worker
 * results reach the main looper, and read what the game received through codes, bundles and
 * results().
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.dispatch.WidgetLauncher;
import cn.uc.gamesdk.lib.common.ConfigUtils;
import cn.uc.gamesdk.lib.global.FeatureSwitch;
import cn.uc.gamesdk.lib.global.GameParam;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.net.ServerUrls;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.SdkServer;

/**
 * Starts the server stand-in and an activity, sets what a game sets, and records what the SDK hands to the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected Activity activity;
    /** Every callback to the game's listener: code and bundle. */
    protected final List<Integer> codes = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists, indexed in step with codes, so results() can iterate while another
     * thread appends without a ConcurrentModificationException.
     */
    protected final List<Bundle> bundles = new CopyOnWriteArrayList<>();

    @Before
    public void startSdk() throws Exception {
        // The extra arguments configure the server for the values 77 and 78, which
        // alphaAndClosedGamesGetTheirPages passes to GameParam.
        server = SdkServer.start(0, "alpha=77", "closed=78");
        // Both service prefixes go to the same server, so requests such as "ucid.login" and
        // "account.register" all reach it through ApiClient.
        ServerUrls.setUrl("ucid", server.getUrl());
        ServerUrls.setUrl("account", server.getUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // LoginPrefs and ToastUtil read this context, so it is set before any SDK call.
        GlobalVars.context = activity;
        GlobalVars.gameParam = new GameParam(1, new FeatureSwitch(true));
        // Static fields outlive a single test in the same JVM, so each one is put back to a known
        // starting value here.
        GlobalVars.currentSid = "";
        GlobalVars.defaultUcid = null;
        GlobalVars.ucid = 0;
        GlobalVars.resFlag = 0;
        GlobalVars.loginSucceeded = false;
        GlobalVars.isInLogining = false;
        GlobalVars.isPrompting = false;
        GlobalVars.isRandomPassword = false;
        GlobalVars.isUsingLoginWidget = true;
        GlobalVars.isAlpha = false;
        GlobalVars.isOpen = true;
        // An empty config. Tests that need autoLoginElapse or forget_pwd set their own.
        ConfigUtils.setConfig(new JSONObject());
        WidgetLauncher.getInstance().attach(activity);
        CoreDispatcher.getInstance().setSdkCallbackListener((code, bundle) -> {
            codes.add(code);
            bundles.add(bundle);
            // A bundle that carries an "intent" asks for a page. Handing it to WidgetLauncher
            // shows the page in this activity rather than starting a separate one.
            if (bundle.containsKey("intent")) {
                WidgetLauncher.getInstance().launch(bundle);
            }
        });
    }

    @After
    public void stopServer() {
        // Runs anything still queued on the main looper before the server stops, so late callbacks
        // do not fail for lack of a server.
        ShadowLooper.idleMainLooper();
        server.stop();
    }

    /** Runs the main looper until the condition holds (worker threads post back to it), at most 10 s. */
    protected void await(BooleanSupplier condition) {
        // Polls every 10 ms and fails with an AssertionError after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Results that worker threads post are only delivered when the main looper runs, so it
            // is idled before each check.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The results (bundles with "msg") sent to the game, as "code:msg". */
    protected String results() {
        // Joins only the codes of bundles that contain "msg", separated by commas. For example,
        // callbacks (0, msg), (5, no msg) and (-600, msg) give "0,-600".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bundles.size(); i++) {
            if (bundles.get(i).containsKey("msg")) {
                sb.append(sb.length() == 0 ? "" : ",").append(codes.get(i));
            }
        }
        return sb.toString();
    }
}
