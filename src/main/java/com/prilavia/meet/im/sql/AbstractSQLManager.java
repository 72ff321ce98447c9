package com.prilavia.meet.im.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prilavia.meet.UUApp;
import com.prilavia.meet.manager.PreManager;

/**
 * Shared chat database of the im.sql managers. Each signed-in account has its own file
 * ("im_" plus the user id), opened on first use and closed by reset, so the next access after a
 * logout opens the database of the account then signed in.
 */
public abstract class AbstractSQLManager {

	private static final int VERSION = 1;

	/** 会话表 */
	static final String TABLES_NAME_IM_SESSION = "im_thread";
	/** 消息表 */
	static final String TABLES_NAME_IM_MESSAGE = "im_message";

	private static DatabaseHelper databaseHelper;

	/**
	 * Opens the current account's database if none is open.
	 */
	static synchronized SQLiteDatabase sqliteDB() {
		if (databaseHelper == null) {
			Context context = UUApp.instance;
			long userId = PreManager.instance(context).getUserId();
			databaseHelper = new DatabaseHelper(context, "im_" + userId + ".db");
		}
		return databaseHelper.getWritableDatabase();
	}

	/**
	 * Closes the open database, if any.
	 */
	static synchronized void closeDB() {
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}

	static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context, String name) {
			super(context, name, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLES_NAME_IM_SESSION + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "sessionId TEXT UNIQUE NOT NULL, "
					+ "contactid TEXT, "
					+ "unreadCount INTEGER DEFAULT 0, "
					+ "dateTime INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLES_NAME_IM_MESSAGE + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "msgid TEXT, "
					+ "sid INTEGER NOT NULL, "
					+ "sender TEXT, "
					+ "receiver TEXT, "
					+ "msgType TEXT, "
					+ "direction TEXT, "
					+ "state TEXT, "
					+ "text TEXT, "
					+ "localPath TEXT, "
					+ "remoteUrl TEXT, "
					+ "fileName TEXT, "
					+ "fileExt TEXT, "
					+ "duration INTEGER DEFAULT 0, "
					+ "userData TEXT, "
					+ "serverTime INTEGER DEFAULT 0, "
					+ "isRead INTEGER DEFAULT 0)");
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_message_sid ON "
					+ TABLES_NAME_IM_MESSAGE + " (sid, serverTime)");
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_message_msgid ON "
					+ TABLES_NAME_IM_MESSAGE + " (msgid)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
