/*
 * Describes a status post: its content, a picture id with URLs in several sizes, the creation time
 * and an avatar. The like and comment counts are held as strings.
 */
package com.prilavia.meet.model;

import java.io.Serializable;

public class StatusInfo extends Result implements Serializable {

    private static final long serialVersionUID = 1L;
    public String feed_id;
    public String content;
    public String status;
    public String pid;
    public String url;
    public String url_small;
    public String url_middle;
    public String url_big;
    public String feed_like_count;//点赞数
    public String feed_comm_count;//评论数
    public long ctime;
    public String avatar;

}
