/*
 * Keeps a set of login widgets layered over an activity's content container and moves between them
 * by type. Widgets come from obtainLayout, which either reuses one from a back stack or asks the
 * subclass to create one. showView, hideCurrentLayout, restoreLayout and dismiss post their view
 * work to the main thread. viewList records which widgets are attached to the container, and
 * viewStack holds hidden widgets for going back. Both are guarded by the instance monitor, and the
 * stack is also guarded by stackLock. dismiss tears everything down and reports currentType
 * through loginCallback.
 */
package cn.uc.gamesdk.core.view.widget.controller;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.uc.gamesdk.core.callback.SdkCallbacks;
import cn.uc.gamesdk.core.common.CoreUtil;
import cn.uc.gamesdk.core.config.client.ClientState;
import cn.uc.gamesdk.core.common.state.SdkState;
import cn.uc.gamesdk.core.display.WidgetDisplayMonitor;
import cn.uc.gamesdk.core.display.WidgetDisplayState;
import cn.uc.gamesdk.core.view.LoadingDialog;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.base.LoginWidget;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.service.CommonService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public abstract class AbsLoginWidgetController extends BaseWidgetController
{
	private static final String TAG = "AbsLoginWidgetCtrl";
	
	/**
	 * Message codes for mainHandler: LOADING shows the loading dialog, and LOADING_DISMISS
	 * dismisses and releases it.
	 */
	public static final int LOADING = 1;
	public static final int LOADING_DISMISS = 2;
	
	/**
	 * Hidden widgets; the top is the one hidden most recently. They stay attached to the container
	 * with visibility GONE.
	 */
	private Stack<LoginWidget> viewStack = null;
	/**
	 * Widgets currently added to the container; addLayout and removeLayout check it so a widget is
	 * never added or removed twice.
	 */
	private List<LoginWidget> viewList = null;
	private Object stackLock = null;
	
	/**
	 * Stays -1 until setCurrentType is called; dismiss passes it to loginCallback.
	 */
	private int currentType = -1;
	
	protected Activity activity;
	private FrameLayout contentParent = null;
	
	protected LoginWidget currentLayout = null;
	
	protected UniversalCallback<Activity> loginCallback = null;
	
	protected final Handler mainHandler;
	
	public AbsLoginWidgetController(Activity activity, UniversalCallback<Activity> callback)
	{
		this.activity = activity;
		loginCallback = callback;
		contentParent = findContentParent();
		viewStack = new Stack<LoginWidget>();
		viewList = new ArrayList<LoginWidget>();
		stackLock = new Object();
			
		// Bound to the main looper so view changes run on the UI thread whatever thread calls in.
		// Returning false also lets Handler.handleMessage run after this callback.
		mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case LOADING:
					LoadingDialog.show(GlobalVars.context);
					break;

				case LOADING_DISMISS:
					LoadingDialog.dismiss();
					LoadingDialog.release();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Reads the window's private content container by reflection so widgets can be added over the
	 * activity's own views. A failure is reported, and the activity's public content view is used
	 * instead. It logs and returns without reflection when activity is null.
	 */
	private FrameLayout findContentParent()
	{
		if (activity != null)
		{
			try
			{
				// 通过反射获取PhoneWindow的内容布局
				Class<?> phoneWindowClass = Class.forName("com.android.internal.policy.PhoneWindow");
				// A missing class or field throws into the catch below, and this.contentParent
				// keeps its earlier value.
				Field contentParentField = phoneWindowClass.getDeclaredField("mContentParent");
				contentParentField.setAccessible(true);
				Object value = contentParentField.get(activity.getWindow());
				if (value instanceof ViewGroup)
				{
					this.contentParent = (FrameLayout) value;
				}
			}
			catch (Exception e)
			{
				Logger.report(TAG, "getMainContent", "INNER",
						"获取windows主布局失败", e, 2, "core_3.4.15.1");
			}
			// Also covers reflection that succeeded but produced null or a non-ViewGroup value.
			if (this.contentParent == null)
			{
				// 反射取不到时用公开的内容布局
				this.contentParent = activity.findViewById(android.R.id.content);
			}
		}
		else
		{
			Logger.error(TAG, "getMainContent", "传入的activity为null");
		}
		return contentParent;
	}
	
	/**
	 * Retries the lookup on each use until it succeeds; it still returns null while activity is
	 * null.
	 */
	private FrameLayout ensureContentParent()
	{
		// 保证主布局存在，即不为null
		if (contentParent == null)
		{
			// 获取主布局
			contentParent = findContentParent();
		}
		return contentParent;
	}

	private synchronized boolean isStackEmpty()
	{
		boolean isEmpty = true;
		synchronized (stackLock)
		{
			isEmpty = viewStack.isEmpty();
		}
		return isEmpty;
	}

	protected abstract LoginWidget createLayout(int type);

	// 从布局列表中移除
	protected synchronized void removeLayout(LoginWidget layout)
	{
		// Removing a widget that is not in viewList, including null, does nothing. onViewRemoved
		// therefore fires once per real removal, balancing onViewAdded.
		if (viewList.contains(layout))
		{
			
			// 同步移除
			ensureContentParent().removeView(layout);
			WidgetDisplayMonitor.getInstance().onViewRemoved();
			viewList.remove(layout);
		}
	}

	// 添加到布局列表中
	protected synchronized void addLayout(LoginWidget layout, ViewGroup.LayoutParams layoutParam)
	{
		// The controller is set before attaching, so the widget can call back as soon as it is
		// added.
		if (!viewList.contains(layout))
		{
			// 同步添加
			layout.setController(this);
			ensureContentParent().addView(layout, layoutParam);
			WidgetDisplayMonitor.getInstance().onViewAdded();
			viewList.add(layout);
		}
	}

	protected abstract boolean handleKeyDown(int keyCode, KeyEvent event);
	
	/**
	 * Only key-down reaches the subclass; every other key event returns false, leaving it
	 * unconsumed.
	 */
	private KeyEvent.Callback keyCallback = new KeyEvent.Callback()
	{
		@Override
		public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
		{
			return false;
		}

		@Override
		public boolean onKeyLongPress(int keyCode, KeyEvent event)
		{
			return false;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event)
		{
			return false;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			return handleKeyDown(keyCode, event);
		}
	};

	/**
	 * Returns true at once, because the real work is posted and its success is reported only
	 * through tracking and logs.
	 */
	@Override
	public synchronized boolean showView(final UniversalCallback<Void> callback)
	{
		Logger.debug(TAG, "showView", "beforeRun--_currentLoginLayout：" + currentLayout);
		mainHandler.post(new Runnable() {
			
			@Override
			public void run()
			{
				Logger.debug(TAG, "showView", "run--_currentLoginLayout：" + currentLayout);
				if (currentLayout != null)
				{
					try {
						//insert track data
						EventTracker.track("LW_OPEN_SUCC");
						// 判断是否状态可展示
						if (View.GONE == currentLayout.getVisibility())
						{
							// 不可展示则再次设为可展示即可
							currentLayout.setVisibility(View.VISIBLE);
						}
						else
						{
							// 可展示则需要进行添加操作
							// 管理整个窗口的大小等属性
			                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
			                // Dims the activity behind the widget to 0.6, and the translucent
			                // format keeps the window's transparency.
			                attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;//背景变暗
			                attributes.format = PixelFormat.TRANSLUCENT; // 注意这行代码,透明效果必备
			                attributes.dimAmount = 0.6f;//背景透明度
			                activity.getWindow().setAttributes(attributes);

							// 布局参数
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

							layoutParams.gravity = Gravity.CENTER;

							// 添加
							addLayout(currentLayout, layoutParams);
						}
						// Focus lets the widget receive key events.
						currentLayout.requestFocus();
					} catch (Exception e) {
						EventTracker.track("LW_OPEN_FAIL");
						Logger.error(TAG, "showView", "addView error");
					}
				}
				else
				{
					Logger.error(TAG, "showView", "current layout is null");
					EventTracker.track("LW_OPEN_FAIL");
				}
				//保证在show操作时，callback一定被执行
				if (callback != null) {
					// Runs after success, failure or a null layout, always with -2 and null;
					// switchLayout depends on this to remove the previous widget.
					callback.callback(-2,
							null);
				}
				
	
			}
			
		});
		return true;
	}
	
	public void setLoginCallback(UniversalCallback<Activity> callback)
	{
		loginCallback = callback;
	}

	/**
	 * Resolves the widget but does not show it; chain a show call, for example
	 * setCurrentType(2).show().
	 */
	public AbsLoginWidgetController setCurrentType(int type)
	{
		currentType = type;
		currentLayout = obtainLayout(type);
		return this;
	}

	@Override
	public final boolean dispatchKeyDown(int keyCode, KeyEvent event)
	{
		// Passes event.getKeyCode() to the handler and ignores the keyCode argument.
		return keyCallback.onKeyDown(event.getKeyCode(), event);
	}
	


	/**
	 * The previous widget is removed inside the same posted run, right after the new one is shown,
	 * so the container is not left empty in between. A null previous widget removes nothing.
	 */
	public synchronized boolean switchLayout(final LoginWidget newLayout){
		final LoginWidget previous= currentLayout;
		currentLayout=newLayout;
		return showView(new UniversalCallback<Void>() {

			@Override
			public void callback(Integer flag, Void params)
			{
				removeLayout(previous);
			}
			
		});
	}
	
	protected abstract BaseConfig createConfig();
	
	protected synchronized LoginWidget obtainLayout(int type)
	{
		synchronized (stackLock)
		{
			//插入type track
			switch (type) {
			// Each known type code sends its own tracking event; other codes are not tracked but
			// are still resolved below.
			case 1:
				EventTracker.track("LW_SHOW_TYPE_SMSCODE_SEND");
				break;
			case 2:
				EventTracker.track("LW_SHOW_TYPE_SMSCODE_LOGIN");
				break;
			case 3:
				EventTracker.track("LW_SHOW_TYPE_TICKET_LOGIN");
				break;
			case 4:
				EventTracker.track("LW_SHOW_TYPE_REGISTER_PASSWORD");
				break;
			case 5:
				EventTracker.track("LW_SHOW_TYPE_REGISTER_SUCCESS");
				break;
			case 6:
				EventTracker.track("LW_SHOW_TYPE_UC_LOGIN");
				break;
			case 7:
				EventTracker.track("LW_SHOW_TYPE_UPDATE_PASSWORD");
				break;
			case 8:
				EventTracker.track("LW_SHOW_TYPE_INIT_LOGIN_INFO");
				break;
			default:
				break;
			}			
			
			//同种类型布局已在栈中时，复用栈中的布局
			int stackIndex = 0;
			// Stack iterates from the bottom. For example, with stack [A(6), B(1), C(2)] and type
			// 1, the match is at index 1: C is popped and detached, then B is popped and returned,
			// leaving [A].
			for (LoginWidget widget : viewStack)
			{
				if (widget != null && widget.getShowType() == type)
				{
					clearStackAbove(stackIndex);
					return viewStack.pop();
				}
				stackIndex++;
			}
			
			//创建一个布局
			return createLayout(type);
		}
	}

	protected synchronized void pushLayout(LoginWidget layout)
	{
		synchronized (stackLock)
		{
			// Null and duplicate widgets are ignored.
			if (!viewStack.contains(layout) && layout != null)
			{
				viewStack.push(layout);
			}
		}
	}

	/**
	 * Does not take stackLock itself, so it relies on the caller holding it, as obtainLayout does.
	 * If location is at or past the top index, nothing is removed.
	 */
	protected boolean clearStackAbove(int location)
	{
		int topIndex = viewStack.size() - 1;
		for (int i = topIndex; i > location; i--)
		{
			removeLayout(viewStack.pop());
		}
		return true;
	}

	protected int getCurrentType()
	{
		return currentType;
	}

	public synchronized boolean show()
	{
		return showView(null);
	}
	
	protected void cancelLogin(){
		// The whole cancel is skipped while GlobalVars.isJumpToH5FromWidget is set.
		if (!GlobalVars.isJumpToH5FromWidget) {
			// dismiss only posts its teardown, so when this runs on the main thread, the result
			// and state resets below happen before the widgets are removed.
			dismiss();
			SdkCallbacks.sendResult(-600, "取消登录");
			SdkCallbacks.onLoginFinished();
			CoreUtil.clearLoginState();
			//取消登录时，清空currentH5窗口信息
			CommonService.currentNativeSourcePageInfo = null;
			GlobalVars.isSdkShowing = false;
			//恢复初始状态
			SdkState.reset();
			//重置客户端状态
			ClientState.reset();
		}
	}
	
	public synchronized void dismiss()
	{
		synchronized (stackLock)
		{
			mainHandler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					// Stacked widgets are still attached, so each one is released and detached,
					// then the current widget is handled the same way.
					while (!viewStack.isEmpty())
					{
						LoginWidget layout = viewStack.pop();
						if (layout != null)
						{
							layout.release();
							removeLayout(layout);
						}
					}
					if (currentLayout != null)
					{
						currentLayout.release();
						removeLayout(currentLayout);
						currentLayout = null;
					}
					// Called without a null check, so loginCallback must be set before dismiss
					// runs.
					loginCallback.callback(currentType, activity);
				}
			});
		}
	}

	protected synchronized LoginWidget popLayout()
	{
		synchronized (stackLock)
		{
			LoginWidget layout = null;
			// Returns null when the stack is empty.
			if (!viewStack.isEmpty())
			{
				layout = viewStack.pop();
			}
			return layout;
		}

	}

	protected synchronized void hideCurrentLayout()
	{
		// 标志位
		WidgetDisplayState.setShowing(false);
		final LoginWidget hidden = currentLayout;
		// The push happens immediately, but the widget is hidden later on the main thread.
		pushLayout(hidden);
		mainHandler.post(new Runnable() {
			
			@Override
			public void run()
			{
				if (hidden != null)
				{
					// 设置布局为不可见，仍是当前布局时释放引用
					hidden.setVisibility(View.GONE);
					// currentLayout is cleared only if nothing replaced it in the meantime; a
					// setCurrentType that runs before this runnable keeps its new widget.
					if (currentLayout == hidden)
					{
						currentLayout = null;
					}
				}
			}
		});
		
	}

	protected synchronized void restoreLayout()
	{
		// With an empty stack, currentLayout becomes null and nothing is posted.
		currentLayout = popLayout();
		if (currentLayout != null)
		{
			mainHandler.post(new Runnable() {
				
				@Override
				public void run()
				{
					// 重新展示布局
					currentLayout.setVisibility(View.VISIBLE);
					currentLayout.requestFocus();
				}
			});
		}
	}
}
