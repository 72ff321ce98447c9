/*
 * ORMLite row in CardRecord with a generated id, the card's uid, the current user's uid, name,
 * avatar and islike int.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CardRecord")
public class CardRecord {

	@DatabaseField(generatedId = true)
	public long id;
	@DatabaseField
	public long uid;
	@DatabaseField
	public long currentUid;
	@DatabaseField
	public String username;
	@DatabaseField
	public String avatar;
	@DatabaseField
	public int islike;

}
