package com.prilavia.meet.model.net;

/**
 * Envelope of the newer API: code 0 is success, message is shown otherwise, and result holds one
 * object (an entity or a ResList page).
 */
public class Response<T extends Result> {
    public int code;
    public int ret;
    public String message;
    public String stime;
    public T result;
}
