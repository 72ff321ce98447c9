package com.prilavia.meet.model;

import java.util.ArrayList;

/**
 * 需求详情
 *
 */
public class DemandDetailInfo extends Result {

	public UserInfo user;
	/**
	 * Own nested type, distinct from DemandListInfo.TypeInfo despite the same two fields.
	 */
	public Type type;
	public ArrayList<SkillListInfo> invitationSkills;
	public String demandId;
	public String validTime;// 时间
	public ArrayList<String> service;// 服务时长数据
	public String gender;// 性别
	public String serviceType;// 是否可以线上， 1 线上 ； 2 线下； 3 线上线下
	public String description;// 描述
	public String orderTime;// 报名的截止时间
	public String address;// 地址
	public String distance;// 距离
	public String invitationCount;// 报名人数
	/**
	 * An int here, while DemandListInfo keeps isInvitation as text.
	 */
	public int isInvitation;// 是否报名0 : 未报名 1 ： 报名
	//服务类型
	public class Type {
		public String categoryId;
		public String title;
	}

}
