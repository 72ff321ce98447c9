package com.prilavia.meet.model;

import java.util.ArrayList;

/**
 * 帖子列表model
 */
public class CommunityListInfo extends Result {

	public UserInfo user;// 帖子用户信息
	public String talkCommentId;// 留言Id
	public String talkId;// 帖子id
	public String isHot;// 是否为热帖
	public String anonymous;// 是否是匿名，0：非匿名 1：匿名
	public int rolesid;
	/**
	 * Starts empty, so iteration needs no null check unless it is later set to null.
	 */
	public ArrayList<CommentsInfo> hotComments = new ArrayList<CommentsInfo>();// 热门评论
	public String ischeck;// 是否已经验证
	public String agreed;// 是否已经点赞
	public int agreedTimes;// 点赞次数
	public int commentedTimes;// 评论数量
	public String shareUrl;// 分享Url
	public String content;// 内容
	public String createdAt;// 创建时间
	public String tags;// 标签
	public Photos photos;// 图片
	public int readTimes;// 阅读量
	public int categoryid;
	public int usernum;
	public int istalk;// 是否为匿名聊天 0：非匿名 1：匿名
    public TalkMedia talkMedia;
	public int talkvote_statu;// 	投票状态大于0可以进入投票页面 0 不可以
	public ArrayList<TalkVoteInfo> talkVote = new ArrayList<TalkVoteInfo>();   //投票相关信息

	/**
	 * Non-static inner class; serializing Photos also serializes its enclosing CommunityListInfo.
	 */
	public class Photos extends Result{
		public int width;
		public int height;
		public String url;// 照片
	}
}
