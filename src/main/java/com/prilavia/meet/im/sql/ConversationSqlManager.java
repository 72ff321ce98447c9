package com.prilavia.meet.im.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 会话数据库管理. One row per peer: sessionId is the peer's user id, id is the local session id
 * that messages point to (im_message.sid).
 */
public class ConversationSqlManager extends AbstractSQLManager {

	/**
	 * Inserts a session row from the given columns (sessionId required, contactid optional). A
	 * session that already exists is left as it is.
	 */
	public static void insertSessionRecord2(ContentValues values) {
		sqliteDB().insertWithOnConflict(TABLES_NAME_IM_SESSION, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * The local session id for a peer, or 0 when there is no session with that peer yet.
	 */
	public static long querySessionIdForBySessionId(String sessionId) {
		if (sessionId == null) {
			return 0;
		}
		Cursor cursor = sqliteDB().query(TABLES_NAME_IM_SESSION, new String[] {"id"}, "sessionId = ?",
				new String[] {sessionId}, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The session id for a peer, creating the session if needed.
	 */
	static long querySessionIdOrCreate(String sessionId) {
		long id = querySessionIdForBySessionId(sessionId);
		if (id > 0) {
			return id;
		}
		ContentValues values = new ContentValues();
		values.put("sessionId", sessionId);
		values.put("contactid", sessionId);
		insertSessionRecord2(values);
		return querySessionIdForBySessionId(sessionId);
	}

	/**
	 * Adds one message to a session: its time becomes the session's last time, and a received
	 * message counts as unread.
	 */
	static void updateSessionForNewMessage(long id, long time, boolean unread) {
		sqliteDB().execSQL("UPDATE " + TABLES_NAME_IM_SESSION + " SET dateTime = ?, unreadCount = unreadCount + ? WHERE id = ?",
				new Object[] {time, unread ? 1 : 0, id});
	}

	/**
	 * Marks the session and all its messages read.
	 */
	public static void setChattingSessionRead(long id) {
		if (id <= 0) {
			return;
		}
		SQLiteDatabase db = sqliteDB();
		ContentValues session = new ContentValues();
		session.put("unreadCount", 0);
		db.update(TABLES_NAME_IM_SESSION, session, "id = ?", new String[] {String.valueOf(id)});
		ContentValues message = new ContentValues();
		message.put("isRead", 1);
		db.update(TABLES_NAME_IM_MESSAGE, message, "sid = ? AND isRead = 0", new String[] {String.valueOf(id)});
	}

	/**
	 * Unread messages over all sessions.
	 */
	public static int qureyAllSessionUnreadCount() {
		Cursor cursor = sqliteDB().rawQuery("SELECT SUM(unreadCount) FROM " + TABLES_NAME_IM_SESSION, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public static void reset() {
		closeDB();
	}
}
