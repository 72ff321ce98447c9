/*
 * Profile card for another user, stored in the CardInformation table by ORMLite and also
 * serializable. uid names the shown user and currentUid the signed-in user the row belongs to.
 * Most values, including age and distance, are kept as display strings such as those in the field
 * comments.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 卡片信息
 */
@DatabaseTable(tableName = "CardInformation")
public class CardInformation extends Result implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Assigned by the database on insert, so callers leave it unset.
	 */
	@DatabaseField(generatedId = true)
	public long id;
	@DatabaseField
	public long  uid;
	@DatabaseField
	public long  currentUid;
	@DatabaseField
	public int gender;//性别 0男，1女
	@DatabaseField
	public int city_code;// 地点id;
	@DatabaseField
	public String username;
	@DatabaseField
	public String avatar;// 首图
	@DatabaseField
	public String avatar_max;// 首图
	@DatabaseField
	public String common_features;// 共同特征
	@DatabaseField
	public String recom_reason;// 右上角圆圈内容
	@DatabaseField
	public String constellation;//星座
	@DatabaseField
	public String mood;// 用户心情id
	@DatabaseField
	public String age;//18岁, int
	@DatabaseField
	public String distance;//1.5公里
	@DatabaseField
	public String bilateral_friends;// 共同好友id列表
	public String longitude;
	public String latitude;
	public ArrayList<PhotoInfo> photos;
	@DatabaseField
	public int photoslength;// 本地数据库获取到的照片数量
	@DatabaseField
	public String purpose;
	@DatabaseField
	public String height;
	@DatabaseField
	public int login_times;
	@DatabaseField
	public int likernum;
	@DatabaseField
	public String islike;
	@DatabaseField
	public String is_like_me;
	@DatabaseField
	public int vip_chance;
	@DatabaseField
	public int vip_broadcast;
	public String strategy;
	
	
	
	
	

}
