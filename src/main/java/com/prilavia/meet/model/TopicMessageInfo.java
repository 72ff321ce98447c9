package com.prilavia.meet.model;

/**
 * 话题消息model
 */
public class TopicMessageInfo extends Result {

	public String noteId;// 消息Id
	public String talkId;// 帖子id
	public String addtime;// 添加时间
	public String status;
	public CommunityListInfo talk;// 帖子信息
	public String userId;
	public String type;// 消息类型
	public String avatarUrl;
	public String isread;// 是否读
	public String isopen;// 是否查看
	public String content;// 内容
	/**
	 * A text code, unlike CommunityListInfo.istalk, which is an int.
	 */
	public String anonymous; //是否匿名 0:不匿名  1:匿名
	public String send_username;//发送用户姓名
	/**
	 * The sender is given by id and name only, not by a UserInfo.
	 */
	public String send_userid;//发送用户id
}
