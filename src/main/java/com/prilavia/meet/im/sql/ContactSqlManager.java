package com.prilavia.meet.im.sql;

/**
 * 联系人数据库管理. The app keeps no rows of its own here; reset on logout closes the shared chat
 * database like the other managers do.
 */
public class ContactSqlManager extends AbstractSQLManager {

	public static void reset() {
		closeDB();
	}
}
