/*
 * A blacklisted user: all UserInfo fields plus the time the user was blacklisted.
 */
package com.prilavia.meet.model;

/**
 * 黑名单model
 */
public class BlackListInfo extends UserInfo{

    public String blacklistDate;//拉黑时间
}
