/*
 * Runs login2 under Robolectric against a local SdkServer, then prints the visible login pages
 * with their fields and texts. The SDK URLs, GlobalVars and WidgetLauncher are set up before the
 * login call. The callback launches a widget for data that has an intent, and otherwise prints the
 * page name or the result code and message.
 */
package cn.uc.gamesdk.example;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.dispatch.WidgetLauncher;
import cn.uc.gamesdk.core.login.LoginFacade;
import cn.uc.gamesdk.core.view.widget.base.LoginWidget;
import cn.uc.gamesdk.lib.global.FeatureSwitch;
import cn.uc.gamesdk.lib.global.GameParam;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.net.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.SdkServer;

/**
 * The game's part: start the SDK against the server stand-in, call login2() and print what is on screen.
 * Run: mvn -B -q test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take a free port, so its URL is read from the server after it
        // starts.
        SdkServer server = SdkServer.start(0);
        ServerUrls.setUrl("ucid", server.getUrl());
        ServerUrls.setUrl("account", server.getUrl());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalVars.context = activity;
        GlobalVars.gameParam = new GameParam(1, new FeatureSwitch(true));
        GlobalVars.isUsingLoginWidget = true;
        WidgetLauncher.getInstance().attach(activity);
        CoreDispatcher.getInstance().setSdkCallbackListener((code, data) -> {
            if (data.containsKey("intent")) {
                WidgetLauncher.getInstance().launch(data);
            } else if (data.containsKey("page")) {
                System.out.println("page: " + data.getString("page"));
            } else {
                System.out.println("result: " + code + " " + data.getString("msg"));
            }
        });

        LoginFacade.login2();
        // Twenty rounds of idling plus a 50 ms sleep give about one second for background requests
        // to return and for their posted UI work to run; this is a fixed time, not a wait on any
        // condition.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        print(activity.getWindow().getDecorView(), false);
        server.stop();
    }

    /** The login pages on screen: their type and the texts of their fields and buttons. */
    private static void print(View view, boolean inPage) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof LoginWidget) {
            System.out.println("login page " + ((LoginWidget) view).getShowType() + ":");
            inPage = true;
        } else if (inPage && view instanceof EditText) {
            System.out.println("  field: " + ((EditText) view).getHint() + " [" + ((EditText) view).getText() + "]");
        } else if (inPage && view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // inPage is passed down by value, so only views under a LoginWidget print their texts.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), inPage);
        }
    }
}
