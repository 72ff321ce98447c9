package com.prilavia.meet.model;

/**
 * 帖子点赞人员model
 */
public class AgreelistInfo extends Result {

	public String userId;// 用户id
	public String avatarUrl;// 用户头像地址
	/**
	 * This is the like record's id, separate from the liker's userId.
	 */
	public String id;// 点赞id
	public String createdAt; //点赞时间
	public String nickname;//用户昵称
}
