/*
 * Avatar stored as an ORMLite table; userId is its id column, so each user has at most one stored
 * avatar row.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 头像model
 */
@DatabaseTable
public class Avatar {

	@DatabaseField
	public String url;// 头像地址
	@DatabaseField
	public String status;// 状态
	@DatabaseField(id = true)
	public long userId;// 用户id
	@DatabaseField
	public long photoId;// 头像id
}
