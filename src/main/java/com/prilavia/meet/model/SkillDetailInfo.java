package com.prilavia.meet.model;

import java.util.ArrayList;

/**
 * 技能详情
 */
public class SkillDetailInfo extends Result {

	/**
	 * Uses this class's own Type, unlike SkillListInfo, whose greats are Children.
	 */
	public ArrayList<Type> greats;
	public Type type;
	public Service service;
	public UserInfo user;
	public String skillId;// 技能id
	public String address;// 地址
	public String price;// 价格
	public String hit;// 点击
	public String distance;// 距离
	public String photos;// 图片地址
	public String description;// 描述
	/**
	 * An unset value stays 0, which reads as not collected.
	 */
	public int isCollect;// 用户是否收藏0:否;1:是 该字段用于显示首图标是否点亮
	public int isLike;// 用户是否赞0:否;1:是 该字段用于显示星星标是否点亮

	/**
	 * 服务内容bean
	 *
	 */
	public class Service {
		public String days;// 服务天数
		public String type;// 服务的类型
	}

	/**
	 * 服务内容 类型的bean
	 *
	 */
	public class Type {
		public String categoryId;
		public String title;// 标题
	}
}
