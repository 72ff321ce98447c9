package com.prilavia.meet.model;

import java.util.ArrayList;

/**
 * 技能列表
 */
public class SkillListInfo extends Result {
	public TypeInfo type; //类型消息
	/**
	 * ServiceInfo is package-private, so outside code cannot name this public field's type.
	 */
	public ServiceInfo service; //服务
	public ArrayList<Children> greats;  //标签
	public UserInfo user; //用户信息
	/**
	 * A long here, whereas SkillDetailInfo keeps skillId as text.
	 */
	public long skillId;// id
	public int hit;// 点击次数
	public String address;// 地址
	public String price;// 价格
	public String status;// 状态
	public String ctime;// 创建时间
	public String distance;// 距离
	public String description;// 描述
	public String greatsString;
	public int isLike;//用户是否赞



	/**
	 * 技能项bean
	 *
	 */
	class ServiceInfo extends Result {
		public String days;// 第几天
		public String type;// 类型
	}

	/**
	 * 技能类型项bean
	 *
	 */
	public class TypeInfo extends Result {

		public String categoryId;
		public String title;// 标题
	}
}
