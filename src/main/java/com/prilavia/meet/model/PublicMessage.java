/*
 * Pairs a user's id, name, avatar, age and gender with a list of Message items.
 */
package com.prilavia.meet.model;

import java.util.ArrayList;

public class PublicMessage extends Result {

    private static final long serialVersionUID = 6715521548459990054L;
    public long id;
    public String username;
    public String avatar;
    public int age;
    public int gender;
    public ArrayList<Message> messages;

}
