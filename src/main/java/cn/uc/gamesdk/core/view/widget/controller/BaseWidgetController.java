/*
 * The controller contract: show the view with a completion callback, and report whether a key
 * press was handled.
 */
package cn.uc.gamesdk.core.view.widget.controller;

import android.view.KeyEvent;

import cn.uc.gamesdk.lib.global.UniversalCallback;

public abstract class BaseWidgetController {

	public abstract boolean showView(UniversalCallback<Void> callback);

	public abstract boolean dispatchKeyDown(int keyCode, KeyEvent event);
}
