package com.prilavia.meet.model;

import java.io.Serializable;

public class DynamicComment extends Result implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * A numeric id, while feed_id and user_id arrive as strings.
	 */
	public long id;
	public String avatar;
	public String pid;// 图片id
	public String feed_id;// feedid
	public String text;// 评论内容
	public String ctime; // 时间
	public String username; // 用户名
	public String user_id;// 用户id
	public int gender;// 用户性别 0-男 1-女
	public String reply_uid;// 回复用户id
	public String reply_username;// 回复用户昵称
	public String img_url;
	public int comment_status;// 评论状态，0 - 正常，1 - 删除 ，2 - 不通过审核
	public String  Sensitive_words;	// 评论的原始内容，status为2 时有效
	/**
	 * Hiding is tracked apart from comment_status, so a normal comment can still be hidden.
	 */
	public int  is_hidden;// 是否隐藏，0正常，1隐藏
	public int  reply_gender;// 回复用户性别，0男，1女	
	
	
}
