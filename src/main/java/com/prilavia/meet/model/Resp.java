/*
 * Base reply fields (code, message, ret, stime), with no result payload.
 */
package com.prilavia.meet.model;

public class Resp {
    public int code;
    public String message;
    public int ret;
    public String stime;
}
