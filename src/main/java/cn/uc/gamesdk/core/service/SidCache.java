/*
 * Writes the current sid to the shared login preferences file under "sid", committing before it
 * returns.
 */
package cn.uc.gamesdk.core.service;

import android.content.Context;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.prefs.LoginPrefs;

/**
 * 当前sid，保存在首选项中
 */
public class SidCache {

	public static void setSid(String sid) {
		GlobalVars.context.getSharedPreferences(LoginPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("sid", sid).commit();
	}
}
