/*
 * Saves the ucid and sid pair through the session DAO, or clears it.
 */
package cn.uc.gamesdk.core.service;

import cn.uc.gamesdk.lib.db.DbManager;

/**
 * 数据库中保存的ucid与session
 */
public class SessionDb {

	public static void saveSession(long ucid, String sid) {
		DbManager.getSessionDao().save(ucid, sid);
	}

	public static void clearSession() {
		DbManager.getSessionDao().clear();
	}
}
