/*
 * Stores a chat group (group, meet and owner ids, name, avatar) as an ORMLite row keyed by
 * groupId. The member list is not stored in this table. The Result it extends comes from the net
 * package, unlike the other model classes.
 */
package com.prilavia.meet.model.chat;

import com.prilavia.meet.model.net.Result;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable
public class GroupInfo extends Result implements Serializable {

    private static final long serialVersionUID = 8953528921434263244L;

    @DatabaseField(id = true)
    public long groupId;
    @DatabaseField
    public long meetId;
    @DatabaseField
    public long ownerId;
    @DatabaseField
    public String name;
    @DatabaseField
    public String avatar;
    public ArrayList<ChatUser> users;


}
