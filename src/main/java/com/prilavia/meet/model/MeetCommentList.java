/*
 * Result for one meet comment: text, _id, meetId, author and reply target fields, plus status and
 * isHidden ints.
 */
package com.prilavia.meet.model;

public class MeetCommentList extends Result{
   private static final long serialVersionUID = 1L;

    public String text;

    public long _id;

    public String username;

    public long meetId;

    public String  ctime;//不知道转什么类型

    public String  user_id;

    public String avatar;

    public long reply_uid;

    public String  reply_username;

    public int  gender;

    public int status;
    
    public int  isHidden;

}
