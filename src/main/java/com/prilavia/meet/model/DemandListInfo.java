package com.prilavia.meet.model;

/**
 * 需求列表的项bean
 */
public class DemandListInfo extends Result {
	/**
	 * Starts as an empty UserInfo, so its fields can be read without a null check.
	 */
	public UserInfo user = new UserInfo();
	public TypeInfo type;// 类型信息
	/**
	 * A long here but a String in DemandDetailInfo.
	 */
	public long demandId;
	public String validTime;// 时间
	public String address;// 地址
	public String serviceType;// 1 线上；2 线下；3 线上线下
	public String distance;// 距离
	public String description;// 描述
	public String orderTime;// 报名时间
	public String isInvitation;// 是否参加
	public String invitationCount;// 参加人数
	public String gender;// 性别
	public String isOver;

	public class TypeInfo extends Result {
		public String categoryId;
		public String title;
	}
}
