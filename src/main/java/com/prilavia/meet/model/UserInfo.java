package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * 用户信息model
 */
@DatabaseTable
public class UserInfo extends Result {

	/**
	 * Primary key, so the table stores one row per userId.
	 */
	@DatabaseField(id = true)
	public long userId;// 用户id
	@DatabaseField
	public String userName;// 用户名
	@DatabaseField
	public String nickname;// 昵称
	@DatabaseField
	public String age;// 年龄
	@DatabaseField
	public String avatarUrl;// 头像
	// 头像组信息
	public ArrayList<PhotoInfo> photos;
	@DatabaseField
	public String gender;// 性别 1 男 0：女
	@DatabaseField
	public String birthday;// 生日
	@DatabaseField
	public String cityCode;
	@DatabaseField
	public boolean isRequest;// 查看是否是好友
	/**
	 * Ints such as ismanager and isCounselor store 0 when unset.
	 */
	@DatabaseField
	public int ismanager; //是否是合作伙伴 1：是 0：不是
	@DatabaseField
	public String income;//收入
	@DatabaseField
	public String slogan;//个人签名语
	@DatabaseField
	public String voice;//语音签名地址
    //状态
	@DatabaseField
	public String status;
 //脚本类型 0：普通账号 1：脚本账号 2：测试账号
	@DatabaseField
	public int isSystem;
    //倾听师状态
	@DatabaseField
	public String listener;
 //顾问等级  1级 2级 3级 4级
	@DatabaseField
	public String CounselorGrade;
 //是否是企业顾问 0：不是 1：是
	@DatabaseField
	public int isCounselor;
	@DatabaseField
	public String myhomeUrl; //个人主页链接
	// The other generation's names for the same user: id (= userId), username, avatar, mobile;
	// step 0 once registering is complete, authentication holding "1" once the phone is verified.
	@DatabaseField
	public long id;
	// Its own column: SQLite's names ignore case, and userName has "username".
	@DatabaseField(columnName = "b_username")
	public String username;
	@DatabaseField
	public String avatar;
	@DatabaseField
	public String mobile;
	public int step;
	public String authentication;

	/** gender as the other generation reads it: 1 male, 0 female (and when unset). */
	public int getGender() {
		return "1".equals(gender) ? 1 : 0;
	}

	// The other generation's profile fields (its profile screens read these).
	@DatabaseField
	public String likernum;
	@DatabaseField
	public String jjcode;
	@DatabaseField
	public String jjcode_canmodify;
	@DatabaseField
	public String school;
	@DatabaseField
	public String company;
	@DatabaseField
	public String occupation;
	@DatabaseField
	public String declaration;
	@DatabaseField
	public int height;
	@DatabaseField
	public int affective;
	@DatabaseField
	public int city_code;
	public Profile profile;
	@DatabaseField
	public String need_upload_avatar, photo_is_complete;
	@DatabaseField
	public int userinfo_is_complete;
}
