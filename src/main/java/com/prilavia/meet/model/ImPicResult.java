/*
 * Result holding an image url, its numeric pid, a ctime long and a status.
 */
package com.prilavia.meet.model;

public class ImPicResult extends Result {
    private static final long serialVersionUID = 4561797067400353228L;

    public String url;

    public long pid;

    public long ctime;

    public int status;
}
