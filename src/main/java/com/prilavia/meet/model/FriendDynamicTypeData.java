/*
 * Detail row referenced by FriendDynamicEntity.typedata, stored in its own table with a generated
 * int id.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "FriendDynamicTypeData")
public class FriendDynamicTypeData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Must stay generated: foreignAutoCreate on the parent inserts this row only while its id is
     * still unset.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String creater;
    @DatabaseField
    public String creater_id;
    @DatabaseField
    public String creater_gender;
    @DatabaseField
    public String title;
    @DatabaseField
    public long currrentUid;
    @DatabaseField
    public String content;
    @DatabaseField
    public String show_type;
    @DatabaseField
    public String url;
}
