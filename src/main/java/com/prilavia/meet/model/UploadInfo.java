/*
 * Holds a pid and its URLs in default, small, middle and big sizes.
 */
package com.prilavia.meet.model;

public class UploadInfo extends Result {
    public String url;
    public String url_small;
    public String url_middle;
    public String url_big;
    public int pid;
}
