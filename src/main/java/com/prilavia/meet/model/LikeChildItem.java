/*
 * ORMLite row in LikeChildItem keyed by user_id rather than a generated id, so the table holds at
 * most one row per user_id; all other values are strings.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "LikeChildItem")
public class LikeChildItem extends Result implements Serializable {
	@DatabaseField
	public String avatar;
	@DatabaseField
	public String username;
	@DatabaseField
	public String age;
	@DatabaseField
	public String height;
	@DatabaseField
	public String distance;
	@DatabaseField
	public String feedinfo;
	@DatabaseField
	public String constellation;
	@DatabaseField(id = true)
	public long user_id;
}
