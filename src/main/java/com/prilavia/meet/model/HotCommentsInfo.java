package com.prilavia.meet.model;

/**
 * 热门评论model
 */
public class HotCommentsInfo extends Result {

	public String talkCommentId;// 评论id
	public UserInfo user ;   //用户信息
	/**
	 * Plain text here, unlike CommentsInfo.at, which is a full UserInfo.
	 */
	public String at;// @谁
	public String content;// 内容
	public String talkId;// 帖子id
	public String agreed;// 是否已经点赞
	public int agreedTimes;// 点赞数

}
