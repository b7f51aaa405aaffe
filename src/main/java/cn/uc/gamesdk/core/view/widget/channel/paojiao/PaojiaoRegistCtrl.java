/*
 * Registration controller for this channel, built on RegisterCtrl. Layout types 4 and 101 build
 * the registration form, whose submit runs register. Type 5 builds a result screen whose account
 * and password fields are read-only and whose submit runs enterGame, storing the returned token
 * through PaojiaoLoginCtrl.setToken. Other types fall back to RegisterCtrl. Input checks are
 * tightened: passwords need 6 to 30 characters, and accounts need 6 to 15 characters before the
 * parent's account check runs.
 */
package cn.uc.gamesdk.core.view.widget.channel.paojiao;

import android.app.Activity;
import android.view.View;

import cn.uc.gamesdk.core.view.widget.base.LoginWidget;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.RegisterLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.RegisterCtrl;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.RegisterLayout;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiResult;
import cn.uc.gamesdk.lib.ui.ToastUtil;
import cn.uc.gamesdk.lib.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PaojiaoRegistCtrl extends RegisterCtrl {
    private static final String TAG = "PaojiaoRegistCtrl";
    public PaojiaoRegistCtrl(Activity activity,UniversalCallback<Activity> loginCallback) {
        super(activity,loginCallback);
    }

    @Override
    protected int getPageId() {
        return 501;
    }

    @Override
    public LoginWidget createWidget(int type) {
        return createLayout(type);
    }


    @Override
    protected boolean checkPasswordFormat(String password){
        boolean flag = true;
        // Empty input is rejected first with its own message, so the length toast appears only for
        // non-empty passwords.
        if (StringUtils.isEmpty(password)) {
            ToastUtil.show("密码不能为空");
            flag = false;
        } else {
            // ^ and $ bound the whole input, so a 5-character password fails, any length from 6
            // through 30 passes, and 31 fails.
            Pattern p =  Pattern.compile(
                    "^.{6,30}$");
            Matcher m = p.matcher(password);
            if (m.find()) {

                flag = true;
            } else {
                ToastUtil.show("请输入6~30位密码");
                flag = false;
            }
        }
        return flag;
    }
    @Override
    protected boolean checkAccount(String account){
        boolean flag = true;
        // Length is checked first, and only a 6-to-15-character account reaches the parent's own
        // check; for example "abc" gets the length toast and is not checked further.
        Pattern p = Pattern.compile("^.{6,15}$");
        Matcher m = p.matcher(account);
        if (m.find()) {
            flag = super.checkAccount(account);
        } else {
            ToastUtil.show("请输入6~15位账号");
            flag = false;
        }
        return flag;
    }
    private View.OnClickListener completeRegisterListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            EventTracker.track("LW_REGISTER_B");
            Logger.debug(TAG,"_completeRegisterListener","开始注册泡椒账号");
            // The callback does nothing with the result, so this listener has no follow-up of its
            // own after register.
            register(false, new UniversalCallback<ApiResult>() {
                @Override
                public void callback(Integer statusCode, ApiResult apiResult) {
                }
            });
        }
    };
    /**
     * 注册登录监听器
     */
    protected View.OnClickListener enterGameListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            enterGame(new UniversalCallback<ApiResult>() {
                @Override
                public void callback(Integer statusCode,ApiResult apiResult) {
                    // Code 1 is treated as success and its data must hold a token, which is stored
                    // on PaojiaoLoginCtrl so later callers can read it through getToken, subject
                    // to its login-succeeded check.
                    switch (apiResult.getCode()) {
                        case 1:{
                            Logger.debug(TAG,"enterGameListener","获取泡椒号token");
                            JSONObject jsonObject = (JSONObject) apiResult.getData();
                            try {
                                PaojiaoLoginCtrl.setToken(jsonObject.getString("token"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Logger.error(TAG, "enterGameListener", "获取json数据异常", e.getMessage(), e, 62, "core_3.4.15.1");
                            }
                        }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };
    @Override
    public RegisterLayout createLayout(int layoutType) {
        Logger.debug(TAG, "WidgetLayoutFactory", "生成泡椒注册界面");
        RegisterLayout registerLayout = null;
        switch (layoutType) {
            // Types 4 and 101 share the same form; 101 is the type the login controllers request
            // when opening registration.
            case 4:
            case 101:{
                RegisterLayoutConfig registerLayoutConfig = getRegisterLayoutConfig();
                registerLayout = new RegisterLayout(activity, layoutType, registerLayoutConfig);
                // 注册监听器
                registerLayout.setSubmitListener(completeRegisterListener);
                registerLayout.setBackListener(backListener);
                // No secondary action is offered on this form.
                registerLayout.setSecondaryListener(null);
            }
            break;
            case 5:{
                RegisterLayoutConfig registerLayoutConfig = getRegisterResultLayoutConfig();
                registerLayout = new RegisterLayout(activity, layoutType, registerLayoutConfig);
                // 注册监听器
                registerLayout.getAccountField().getEditText().setKeyListener(null);
                registerLayout.getAccountField().getEditText().setCursorVisible(false);
                registerLayout.getPasswordField().getEditText().setKeyListener(null);
                registerLayout.getPasswordField().getEditText().setCursorVisible(false);
                registerLayout.setSubmitListener(enterGameListener);
                registerLayout.setBackListener(backListener);
            }
            break;
            default:
                registerLayout = super.createLayout(layoutType);
                break;
        }
        return registerLayout;
    }
}
