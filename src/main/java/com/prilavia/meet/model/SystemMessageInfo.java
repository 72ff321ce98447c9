/*
 * A system message: note and talk ids, add time, status, read and open flags, type and content,
 * all strings.
 */
package com.prilavia.meet.model;

/**
 * 系统消息model
 */
public class SystemMessageInfo extends Result {

	public String noteId;
	public String talkId;
	public String addtime;// 添加时间
	public String status;
	public String isread;
	public String type;
	public String isopen;
	public String content;// 消息内容
}
