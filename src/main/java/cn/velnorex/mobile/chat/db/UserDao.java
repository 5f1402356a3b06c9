/*
 * Manages the local friends table and owns the one SQLiteOpenHelper for the chat database. That
 * database also holds the invitation table, built from InviteMessgeDao's constants. Both DAOs get
 * the same helper through getInstance. Both tables are created in onCreate the first time the
 * database file is opened.
 */
package cn.velnorex.mobile.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地好友表
 */
public class UserDao {
	static final String TABLE_NAME = "uers";
	static final String COLUMN_NAME_ID = "username";
	static final String COLUMN_NAME_NICK = "nick";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 删除好友
	 */
	public void deleteContact(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes the row keyed by that username. If no row matches, the table stays unchanged.
		db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { username });
	}

	/**
	 * 聊天数据库（好友表、邀请消息表），UserDao 与 InviteMessgeDao 共用。
	 */
	static class DbOpenHelper extends SQLiteOpenHelper {
		private static final int DATABASE_VERSION = 1;
		private static DbOpenHelper instance;

		private DbOpenHelper(Context context) {
			super(context, "chat.db", null, DATABASE_VERSION);
		}

		/**
		 * Synchronized so that concurrent first callers share one helper. It keeps the application
		 * context so the singleton holds no Activity, and later calls ignore the context they
		 * pass.
		 */
		static synchronized DbOpenHelper getInstance(Context context) {
			if (instance == null) {
				instance = new DbOpenHelper(context.getApplicationContext());
			}
			return instance;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The username is the primary key, so there is one row per friend.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
					+ COLUMN_NAME_NICK + " TEXT);");
			// The invitation table lives in the same file, and its id autoincrements.
			db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
					+ InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
					+ InviteMessgeDao.COLUMN_NAME_GROUP_ID + " TEXT, "
					+ InviteMessgeDao.COLUMN_NAME_GROUP_NAME + " TEXT, "
					+ InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
					+ InviteMessgeDao.COLUMN_NAME_STATUS + " INTEGER, "
					+ InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER);");
		}

		/**
		 * Runs only when DATABASE_VERSION is raised above the version stored in the file. With
		 * this body empty, such a raise leaves the existing tables as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
