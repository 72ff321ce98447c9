/*
 * Result carrying a user_id, a total kept as a string, and a status int.
 */
package com.prilavia.meet.model;

public class FeedTotalInfo extends Result {

    public long user_id;

    public String total;

    public int status;
}
