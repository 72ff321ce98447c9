/*
 * Stores one account binding as an ORMLite row: its source, tokens and expiry string, linked to a
 * user by userId.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class UserBind implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns this row key, but the userId field is what ties the binding to a user.
     */
    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField
    public String source;
    @DatabaseField
    public String token;
    @DatabaseField
    public String access_token;
    @DatabaseField
    public String expires_time;

    @DatabaseField
    public long userId;


}
