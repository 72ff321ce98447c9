/*
 * Keeps a user's game, movie, music and purpose answers as an ORMLite row keyed by userId.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class Profile implements Serializable {

    /**
     * Primary key that the code supplies rather than the database, so it must be set before
     * saving.
     */
    @DatabaseField(id = true)
    public long userId;
    @DatabaseField
    public String game;
    @DatabaseField
    public String movie;
    @DatabaseField
    public String music;
    @DatabaseField
    public String purpose;
    /**
     * Not a column, so the binds are not saved with this row.
     */
    public List<UserBind> bind;

}
