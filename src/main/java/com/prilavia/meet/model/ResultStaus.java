package com.prilavia.meet.model;

/**
 * get contact status.
 * if result.status==1,contact have be found in server.
 * <p/>
 * else
 * not find contact in server.
 */
public class ResultStaus extends Result {
    /**
     * Compare only against 1; every other value counts as not found.
     */
    public int status;
}
