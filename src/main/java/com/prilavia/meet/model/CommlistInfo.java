package com.prilavia.meet.model;

/**
 * 评论列表model
 */
public class CommlistInfo extends Result {

	public String replyavatarUrl;// 回复评论用户头像地址
	public String replyuserId;// 回复评论用户id
	public String replynickname;// 回复评论用户昵称
	public String userId;// 评论用户id
	public String avatarUrl;// 评论用户头像地址
	public String nickname;// 评论用户昵称
	public String replyCommentId;// 评论id
	public String content;// 评论内容
	public String createdAt;// 评论时间
	public String agreed;
	/**
	 * Unlike CommentsInfo, the like count here is a string; parse before incrementing.
	 */
	public String agreedTimes;// 点赞次数
	public String talkCommentId;//评论ID
	public String talkId;// 帖子ID
}
