/*
 * Register page layout settings, adding no fields to BaseConfig.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.config;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;

public class RegisterLayoutConfig extends BaseConfig {
}
