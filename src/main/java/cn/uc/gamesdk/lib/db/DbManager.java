/*
 * Keeps one SQLite login database behind a helper built for GlobalVars.context. It hands out
 * per-table DAOs that reach the database through db() on every call. The DAOs hold no state, so
 * each getter's fresh instance acts like any other. Saves replace rows that share a primary key,
 * and finds return null when no row matches.
 */
package cn.uc.gamesdk.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.model.GameAccountInfo;
import cn.uc.gamesdk.lib.model.ThirdPartyInfo;
import cn.uc.gamesdk.lib.model.ThirdPartyUcInfo;
import cn.uc.gamesdk.lib.model.UcAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK的本地数据库，每张表一个DAO
 */
public class DbManager {
	private static final String DB_NAME = "gamesdk_login.db";

	private static SQLiteOpenHelper helper = null;
	private static Context helperContext = null;

	private static synchronized SQLiteDatabase db() {
		// The helper is rebuilt when none exists or when GlobalVars.context is a different object
		// by reference. The old helper is closed first.
		if (helper == null || helperContext != GlobalVars.context) {
			if (helper != null) {
				helper.close();
			}
			helperContext = GlobalVars.context;
			// Version 1 with an empty onUpgrade: the schema comes only from onCreate, which runs
			// when the database is first created.
			helper = new SQLiteOpenHelper(helperContext, DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE ticket (account TEXT PRIMARY KEY, ticket TEXT, last_login_time INTEGER)");
					db.execSQL("CREATE TABLE uc_account (account TEXT PRIMARY KEY, password TEXT, imsi TEXT, last_login_time INTEGER)");
					db.execSQL("CREATE TABLE third_party (type INTEGER, account TEXT, password TEXT, PRIMARY KEY (type, account))");
					db.execSQL("CREATE TABLE third_party_uc (type INTEGER, account TEXT, ticket TEXT, nickname TEXT, PRIMARY KEY (type, account))");
					db.execSQL("CREATE TABLE game_account (game_id INTEGER PRIMARY KEY, token TEXT, ticket TEXT, third_party_uid TEXT, uc_account TEXT, nickname TEXT)");
					db.execSQL("CREATE TABLE session (ucid INTEGER, sid TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		// Each call asks the helper for a writable database; SQLiteOpenHelper keeps it open
		// between calls.
		return helper.getWritableDatabase();
	}

	private static long queryLong(String sql, String... args) {
		Cursor c = db().rawQuery(sql, args);
		try {
			// Returns 0 when there is no row or the first column is NULL. MAX over an empty table
			// yields one NULL row, so an empty ticket table gives 0.
			return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
		} finally {
			// The cursor is closed in finally even if reading throws.
			c.close();
		}
	}

	public static TicketDao getTicketDao() {
		return new TicketDao();
	}

	public static UcAccountDao getUcAccountDao() {
		return new UcAccountDao();
	}

	public static ThirdPartyDao getThirdPartyDao() {
		return new ThirdPartyDao();
	}

	public static ThirdPartyUcDao getThirdPartyUcDao() {
		return new ThirdPartyUcDao();
	}

	public static GameAccountDao getGameAccountDao() {
		return new GameAccountDao();
	}

	public static SessionDao getSessionDao() {
		return new SessionDao();
	}

	/**
	 * ticket登录保存的账号与ticket
	 */
	public static class TicketDao {

		public List<String> getTickets() {
			List<String> tickets = new ArrayList<String>();
			// Ordered newest login first; an empty table gives an empty list.
			Cursor c = db().rawQuery("SELECT ticket FROM ticket ORDER BY last_login_time DESC", null);
			try {
				while (c.moveToNext()) {
					tickets.add(c.getString(0));
				}
			} finally {
				c.close();
			}
			return tickets;
		}

		public String getTicket(String account) {
			Cursor c = db().rawQuery("SELECT ticket FROM ticket WHERE account = ?", new String[] { account });
			try {
				// Returns null when the account has no row.
				return c.moveToFirst() ? c.getString(0) : null;
			} finally {
				c.close();
			}
		}

		public long getLastLoginTime() {
			return queryLong("SELECT MAX(last_login_time) FROM ticket");
		}

		public void save(String account, String ticket, long loginTime) {
			ContentValues values = new ContentValues();
			values.put("account", account);
			values.put("ticket", ticket);
			values.put("last_login_time", loginTime);
			// CONFLICT_REPLACE means saving an account already stored replaces its row, so the
			// table keeps one ticket per account.
			db().insertWithOnConflict("ticket", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * 记住密码的UC账号
	 */
	public static class UcAccountDao {

		public UcAccountInfo find(String account) {
			Cursor c = db().rawQuery("SELECT password, imsi FROM uc_account WHERE account = ?", new String[] { account });
			try {
				return c.moveToFirst() ? new UcAccountInfo(c.getString(0), c.getString(1)) : null;
			} finally {
				c.close();
			}
		}

		public long getLastLoginTime() {
			return queryLong("SELECT MAX(last_login_time) FROM uc_account");
		}

		public void save(String account, String password, String imsi, long loginTime) {
			ContentValues values = new ContentValues();
			values.put("account", account);
			values.put("password", password);
			values.put("imsi", imsi);
			values.put("last_login_time", loginTime);
			// Replaces any stored row for the same account, including its password, imsi and time.
			db().insertWithOnConflict("uc_account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}

		public void updateLoginTime(String account, long loginTime) {
			ContentValues values = new ContentValues();
			values.put("last_login_time", loginTime);
			// Changes only an existing row; an unknown account is neither updated nor inserted.
			db().update("uc_account", values, "account = ?", new String[] { account });
		}
	}

	/**
	 * 渠道账号（类型、账号、密码）
	 */
	public static class ThirdPartyDao {

		public ThirdPartyInfo find(int type, String account) {
			Cursor c = db().rawQuery("SELECT password FROM third_party WHERE type = ? AND account = ?",
					new String[] { String.valueOf(type), account });
			try {
				return c.moveToFirst() ? new ThirdPartyInfo(c.getString(0)) : null;
			} finally {
				c.close();
			}
		}

		public void save(int type, String account, String password) {
			ContentValues values = new ContentValues();
			values.put("type", type);
			values.put("account", account);
			values.put("password", password);
			// The key is the pair (type, account), so the same account under two types keeps two
			// rows.
			db().insertWithOnConflict("third_party", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * 第三方账号的ticket登录信息
	 */
	public static class ThirdPartyUcDao {

		public ThirdPartyUcInfo find(int type, String account) {
			Cursor c = db().rawQuery("SELECT account, ticket, nickname FROM third_party_uc WHERE type = ? AND account = ?",
					new String[] { String.valueOf(type), account });
			try {
				// Returns null when no row matches; otherwise the three columns fill a new info
				// object.
				if (!c.moveToFirst()) {
					return null;
				}
				ThirdPartyUcInfo info = new ThirdPartyUcInfo();
				info.account = c.getString(0);
				info.ticket = c.getString(1);
				info.nickname = c.getString(2);
				return info;
			} finally {
				c.close();
			}
		}
	}

	/**
	 * 游戏与QQ登录的映射
	 */
	public static class GameAccountDao {

		public GameAccountInfo findByGameId(int gameId) {
			Cursor c = db().rawQuery(
					"SELECT token, ticket, third_party_uid, uc_account, nickname FROM game_account WHERE game_id = ?",
					new String[] { String.valueOf(gameId) });
			try {
				return c.moveToFirst() ? new GameAccountInfo(c.getString(0), c.getString(1), c.getString(2),
						c.getString(3), c.getString(4)) : null;
			} finally {
				c.close();
			}
		}

		public void save(int gameId, GameAccountInfo info) {
			ContentValues values = new ContentValues();
			values.put("game_id", gameId);
			values.put("token", info.getToken());
			values.put("ticket", info.getTicket());
			values.put("third_party_uid", info.getThirdPartyUid());
			values.put("uc_account", info.getUcAccount());
			values.put("nickname", info.getNickname());
			// One row per game id: saving again for the same game replaces its mapping.
			db().insertWithOnConflict("game_account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * 当前登录的ucid与sid
	 */
	public static class SessionDao {

		public void save(long ucid, String sid) {
			// Clearing first leaves the session table holding only the row inserted next.
			clear();
			ContentValues values = new ContentValues();
			values.put("ucid", ucid);
			values.put("sid", sid);
			db().insert("session", null, values);
		}

		public void clear() {
			// A null where clause deletes every row.
			db().delete("session", null, null);
		}
	}
}
