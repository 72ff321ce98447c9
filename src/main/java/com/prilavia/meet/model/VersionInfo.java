/*
 * Version data: a url, force_upgrade held as a string, a text and a version name.
 */
package com.prilavia.meet.model;

public class VersionInfo extends Result {

    private static final long serialVersionUID = 1L;
    public String url;
    /**
     * 是否需要强制升级 1：是，其他否
     */
    public String force_upgrade;
    public String text;
    public String version_name;

}
