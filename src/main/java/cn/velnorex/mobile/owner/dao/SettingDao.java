/*
 * Keeps settings as name/value text pairs in one SQLite table, with one row per device, user, car
 * and setting name.
 */
package cn.velnorex.mobile.owner.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地保存的车辆设置项（按设备、用户、车辆区分）
 */
public class SettingDao extends SQLiteOpenHelper {
	private static final String DB_NAME = "setting.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "setting";

	public SettingDao(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The four-column primary key turns a repeated save of the same name for the same device,
		// user and car into a conflict. doCreateOrUpdate resolves that conflict by replacing the
		// row.
		db.execSQL("CREATE TABLE " + TABLE + " (deviceNo TEXT, userId TEXT, carId TEXT, name TEXT, value TEXT,"
				+ " PRIMARY KEY (deviceNo, userId, carId, name))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存设置项，已有则更新
	 */
	public void doCreateOrUpdate(String deviceNo, String userId, String carId, String name, String value) {
		ContentValues values = new ContentValues();
		values.put("deviceNo", deviceNo);
		values.put("userId", userId);
		values.put("carId", carId);
		values.put("name", name);
		values.put("value", value);
		// CONFLICT_REPLACE removes the old row and inserts the new one, so the stored value is
		// always the last one saved. The first getWritableDatabase call creates the file and runs
		// onCreate.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
