/*
 * Friend activity item stored in FriendDynamicEntity under a caller-supplied tid key and
 * serializable. Its typedata points to a FriendDynamicTypeData row; all other fields are flat
 * columns.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "FriendDynamicEntity")
public class FriendDynamicEntity extends Result implements Serializable {

    private static final long serialVersionUID = 1L;
    @DatabaseField(id = true)
    public long tid;
    @DatabaseField
    public String dateline;
    @DatabaseField
    public int gender;
    @DatabaseField
    public String idtype;
    @DatabaseField
    public int isshare;
    /**
     * Created in its own table when this row is created and reloaded fully whenever this row is
     * queried, through ORMLite's foreignAutoCreate and foreignAutoRefresh.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public FriendDynamicTypeData typedata;
    @DatabaseField
    public String type;
    @DatabaseField
    public long user_id;
    @DatabaseField
    public String username;
    @DatabaseField
    public long currrentUid;
    @DatabaseField
    public String avatar;
    @DatabaseField
    public String title_template;
    @DatabaseField
    public String city_code;
    @DatabaseField
    public String icon;
    @DatabaseField
    public String datetime;
}
