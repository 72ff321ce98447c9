/*
 * Links one userId to one groupId with a groupRemark, as an ORMLite row with a generated key.
 */
package com.prilavia.meet.model.chat;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class GroupUser {

    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField
    public long groupId;
    @DatabaseField
    public long userId;
    @DatabaseField
    public String groupRemark;

}
