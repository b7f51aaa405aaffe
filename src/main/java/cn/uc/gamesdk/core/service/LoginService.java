/*
 * Sends the ucid.login request and records a successful login in the globals, the preferences file
 * and the session table. ThirdPartyLoginHelper shares onLoginSucceeded. The class also stores
 * remembered accounts together with the device IMSI. Account lookups are cached in a map guarded
 * by its own lock, and a save removes the matching entry so the next read goes back to the
 * database. The login methods block on the network and must run off the UI thread.
 */
package cn.uc.gamesdk.core.service;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.lib.db.DbManager;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.UcAccountInfo;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResult;
import cn.uc.gamesdk.lib.prefs.LoginPrefs;
import cn.uc.gamesdk.lib.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * UC账号登录服务及本地保存的账号信息
 */
public class LoginService {
	private static final String TAG = "LoginService";

	public static UniversalCallback<Object> manualLoginCallback = null;
	public static UniversalCallback<Object> gameNotOpenCallback = null;
	public static UniversalCallback<Object> alphaCodeCallback = null;

	/**
	 * Caches database rows by account. Only non-null rows are stored, so an unknown account is
	 * queried again on every lookup.
	 */
	private static final Map<String, UcAccountInfo> accountCache = new HashMap<String, UcAccountInfo>();

	/**
	 * 调用ucid.login，成功后保存登录状态与账号信息。需在非UI线程调用
	 */
	public static ApiResult login(LoginVo loginVo) {
		loginVo.put("gameId", String.valueOf(GlobalVars.gameParam.getGameId()));
		ApiResult result = ApiClient.request("ucid.login", loginVo, "core_3.4.15.1");
		if (result.isSuccess()) {
			String account = onLoginSucceeded(loginVo, result);
			int accountType = loginVo.getAccountType();
			// For account types 1 and 3, the returned ticket is stored with the current time
			// instead of the password. For any other type, the password is stored only if remember
			// was chosen and the password is non-empty.
			if (accountType == 1 || accountType == 3) {
				DbManager.getTicketDao().save(account, ((JSONObject) result.getData()).optString("ticket"),
						System.currentTimeMillis());
			} else if (loginVo.isRememberPwd() && StringUtils.isNotEmpty(loginVo.getPassword())) {
				saveUcAccount(account, loginVo.getPassword());
			}
		} else {
			Logger.debug(TAG, "login", "登录失败 code=" + result.getCode() + ", msg=" + result.getMessage());
		}
		return result;
	}

	/**
	 * 登录成功后的共同处理：全局登录状态、sid、session与首选项。返回登录的账号
	 */
	public static String onLoginSucceeded(LoginVo loginVo, ApiResult result) {
		JSONObject data = (JSONObject) result.getData();
		// Falls back to the account that was entered when the reply has none.
		String account = data.optString("account", loginVo.getAccount());
		GlobalVars.currentSid = data.optString("sid");
		GlobalVars.ucid = data.optLong("ucid");
		GlobalVars.ucAccount = account;
		GlobalVars.nickname = data.optString("nickname");
		GlobalVars.isRandomPassword = data.optBoolean("isRandomPassword");
		GlobalVars.loginSucceeded = true;
		// The sid ends up in three places: the globals, the preferences file and the session
		// table.
		SidCache.setSid(GlobalVars.currentSid);
		SessionDb.saveSession(GlobalVars.ucid, GlobalVars.currentSid);
		LoginPrefs.saveLoginSuccess(loginVo.getAccountType(), account);
		Logger.debug(TAG, "onLoginSucceeded", "登录成功 ucid=" + GlobalVars.ucid);
		return account;
	}

	/**
	 * 保存记住密码的UC账号（账号、密码、当前IMSI、登录时间）
	 */
	public static void saveUcAccount(String account, String password) {
		DbManager.getUcAccountDao().save(account, password, getDeviceImsi(), System.currentTimeMillis());
		// Drops the cached row so the next getUcAccountInfo reads the new password and time.
		synchronized (accountCache) {
			accountCache.remove(account);
		}
	}

	public static UcAccountInfo getUcAccountInfo(String account) {
		synchronized (accountCache) {
			UcAccountInfo info = accountCache.get(account);
			if (info == null) {
				info = DbManager.getUcAccountDao().find(account);
				if (info != null) {
					accountCache.put(account, info);
				}
			}
			return info;
		}
	}

	public static void clearCache() {
		synchronized (accountCache) {
			accountCache.clear();
		}
	}

	/**
	 * 本地没有保存该账号时为无效
	 */
	public static boolean isAccountInvalid(String account) {
		return getUcAccountInfo(account) == null;
	}

	/**
	 * 更新账号的最后登录时间
	 */
	public static void refreshAccount(String account) {
		DbManager.getUcAccountDao().updateLoginTime(account, System.currentTimeMillis());
	}

	/**
	 * 保存的IMSI与本机的不同时为已更换
	 */
	public static boolean isImsiChanged(String savedImsi, String account) {
		// An empty saved IMSI never counts as changed. A device without a readable IMSI returns
		// "", so any non-empty saved value then counts as changed.
		boolean changed = StringUtils.isNotEmpty(savedImsi) && !savedImsi.equals(getDeviceImsi());
		Logger.debug(TAG, "isImsiChanged", "account=" + account + ", changed=" + changed);
		return changed;
	}

	private static String getDeviceImsi() {
		// Any exception, such as a refused permission, yields an empty string instead of
		// propagating.
		try {
			TelephonyManager tm = (TelephonyManager) GlobalVars.context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}
}
