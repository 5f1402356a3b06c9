/*
 * Stores invitation and application messages in the chat database opened by UserDao.DbOpenHelper,
 * so both DAOs share one SQLite file and one helper instance. saveMessage inserts a row, and
 * deleteMessage removes every row from one sender.
 */
package cn.velnorex.mobile.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.velnorex.mobile.chat.model.InviteMessage;

/**
 * 好友申请、群邀请等消息表
 */
public class InviteMessgeDao {
	/**
	 * These names are package-visible because DbOpenHelper.onCreate builds this table from them.
	 */
	static final String TABLE_NAME = "new_friends_msgs";
	static final String COLUMN_NAME_ID = "id";
	static final String COLUMN_NAME_FROM = "username";
	static final String COLUMN_NAME_GROUP_ID = "groupid";
	static final String COLUMN_NAME_GROUP_NAME = "groupname";
	static final String COLUMN_NAME_TIME = "time";
	static final String COLUMN_NAME_REASON = "reason";
	static final String COLUMN_NAME_STATUS = "status";

	private UserDao.DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = UserDao.DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存消息
	 */
	public void saveMessage(InviteMessage message) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_FROM, message.getFrom());
		values.put(COLUMN_NAME_GROUP_ID, message.getGroupId());
		values.put(COLUMN_NAME_GROUP_NAME, message.getGroupName());
		values.put(COLUMN_NAME_REASON, message.getReason());
		values.put(COLUMN_NAME_TIME, message.getTime());
		// The status is stored as the enum ordinal, for example BEAGREED as 1, so reordering
		// InviteMesageStatus changes what saved rows mean. The id column is left out so that
		// SQLite assigns it.
		values.put(COLUMN_NAME_STATUS, message.getStatus().ordinal());
		db.insert(TABLE_NAME, null, values);
	}

	/**
	 * 删除某人的所有消息
	 */
	public void deleteMessage(String from) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The sender is passed as a bound argument. Every row with that username is deleted, group
		// messages included.
		db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
	}
}
