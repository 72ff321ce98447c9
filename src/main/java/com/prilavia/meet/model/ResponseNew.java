/*
 * Reply that carries one T result rather than a list.
 */
package com.prilavia.meet.model;

public class ResponseNew<T extends Result> {
    public int code;
    public String message;
    public T result;
    public int ret;
    public String stime;
}
