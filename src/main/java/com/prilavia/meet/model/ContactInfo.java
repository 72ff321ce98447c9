package com.prilavia.meet.model;

public class ContactInfo {
	public String name;// 联系人姓名
	public String mobile;// 手机号
	/**
	 * Starts at 0, meaning no matching user or no avatar.
	 */
	public int status = 0;// 用户状态 0---号码没有相匹配到用户或者头像为空 1--- 非注册用户 2---注册用户 暂用
					// 3---好友 4-验证消息发送成功（可以去掉）
}
