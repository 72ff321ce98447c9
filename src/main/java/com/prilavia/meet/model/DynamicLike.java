package com.prilavia.meet.model;

import java.io.Serializable;

public class DynamicLike extends Result implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public long id;
	public String pid;
	public String avatar;
	public String feed_id;// feedid
	public String text;// 评论内容
	public String ctime; // 时间
	public String username; // 用户名
	public String user_id;// 用户id
	public int gender;// 用户性别 0-男 1-女
	public String reply_uid;// 回复用户id
	public String reply_username;// 回复用户昵称
	public String img_url;
	/**
	 * Same field set as DynamicComment, but the status here covers only 0 and 1.
	 */
	public int comment_status;//点赞状态，0-正常，1-删除
	public String  Sensitive_words;	// 评论的原始内容
	public int  is_hidden;//是否隐藏，0-正常，1-隐藏
	
	
	

}
