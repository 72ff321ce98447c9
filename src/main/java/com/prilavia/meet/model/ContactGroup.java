/*
 * ORMLite row in ContactGroup keyed by a caller-supplied groupId, with a group name and the
 * current user's id.
 */
package com.prilavia.meet.model;

import com.prilavia.meet.model.net.Result;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ContactGroup")
public class ContactGroup extends Result {

	private static final long serialVersionUID = -4375190962443034488L;

	@DatabaseField(id =true)
	public int groupId;
	@DatabaseField
	public String groupName;

	@DatabaseField
	public long currentUID;

}
