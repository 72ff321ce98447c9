/*
 * Serializable ORMLite row, using the default table name, linking a currentUserId to a userId
 * string and a distance.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 卡片数据用户id
 * 
 */
@DatabaseTable
public class CardUsersId extends Result implements Serializable{
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	public long id;
	@DatabaseField
	public long currentUserId;
	@DatabaseField
	public String userId;
	/**
	 * Stored as a double, unlike the string distance in CardInformation.
	 */
	@DatabaseField
	public double distance;
}
