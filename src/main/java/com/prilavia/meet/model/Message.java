package com.prilavia.meet.model;

/**
 * Not a Result subtype, unlike most models in this package.
 */
public class Message {

	/** 消息id */
	public long id;
	/** 消息类型：
	 * 0。通知消息 
	 * 1。小聚报名 
	 * 2。小聚点赞 
	 * 3。小聚评论 
	 * 4。小聚请帖
	 * 5点赞动态 
	 * 6点赞评论
	 * 7回复评论
	 * 		8有用户点赞了你的微信分享
			9被评论
			10评论总条数统计
			11评论点赞
			12告诉你有被收藏了 
			13：评论回复 
			14：小聚邀请天天看见好友关注推送
			15：评论被回复人第一次查看 
	 */
	public int type;
	// 发送时间
	public long ctime;
	// 消息内容
	public String text;
}
