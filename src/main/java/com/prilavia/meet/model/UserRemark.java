/*
 * Stores a markName for a user as an ORMLite row in the UserRemark table.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "UserRemark")
public class UserRemark implements Serializable {

    private static final long serialVersionUID = 2376875913255795844L;
    /**
     * The code supplies this key, so each userId can hold only one remark row.
     */
    @DatabaseField(id = true)
    public long userId;

    @DatabaseField
    public String markName;

}
