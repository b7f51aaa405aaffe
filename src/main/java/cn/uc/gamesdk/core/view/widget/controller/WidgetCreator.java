/*
 * Builds the LoginWidget for a given page type.
 */
package cn.uc.gamesdk.core.view.widget.controller;

import cn.uc.gamesdk.core.view.widget.base.LoginWidget;

public interface WidgetCreator {
	LoginWidget createWidget(int type);
}
