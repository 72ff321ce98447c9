/*
 * Holds a short user record with ORMLite column marks but no table mark of its own. A table class
 * such as ChatUser inherits these columns.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class SimpleUserInfo extends Result implements Serializable {

    private static final long serialVersionUID = -4638051600492320984L;
    @DatabaseField
    public long userId;
    @DatabaseField
    public String avatar;
    /**
     * Coordinates, age and height are strings, so any numeric use has to parse them first.
     */
    @DatabaseField
    public String latitude;
    @DatabaseField
    public String longitude;
    @DatabaseField
    public String userName;
    @DatabaseField
    public String age;
    @DatabaseField
    public String height;
    @DatabaseField
    public String cityCode;
    @DatabaseField
    public int gender;
}
