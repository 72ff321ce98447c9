package com.prilavia.meet.im.sql;

/**
 * 群组通知数据库管理. The app keeps no rows of its own here; reset on logout closes the shared chat
 * database like the other managers do.
 */
public class GroupNoticeSqlManager extends AbstractSQLManager {

	public static void reset() {
		closeDB();
	}
}
