/*
 * Reply whose result is a list of T, each one a Result subtype.
 */
package com.prilavia.meet.model;

import java.util.ArrayList;

public class Response<T extends Result> {
    public String stime;
    public ArrayList<T> result;
    public String message;
    public int code;
    public int ret;
}
