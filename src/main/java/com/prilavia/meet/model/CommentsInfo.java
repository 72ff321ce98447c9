package com.prilavia.meet.model;

/**
 * 评论model
 */
public class CommentsInfo extends Result {

	public String talkCommentId;// 评论id
	public String talkId;// 帖子id
	public UserInfo user;// 用户信息
	public UserInfo at; //评论回复人 没有就直接评论帖子
	public String content;// 内容
	public String agreed;// 是否已经给点赞no、yes
	public int agreedTimes;// 点赞次数
	public String createdAt;// 创建时间
	/**
	 * A string code while the counts are ints; compare it as text "1".
	 */
	public String anonymous;// 是否匿名 0：不匿名 1：匿名
	public int replycommentnum;// 回复数量
}
