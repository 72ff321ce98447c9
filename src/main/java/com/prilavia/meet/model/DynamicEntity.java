/*
 * Feed post persisted to the DynamicEntity table by ORMLite and serializable for passing around.
 * The generated dynamicId is the row key, while the unique id column carries the post's own
 * identifier and status tracks local publishing with the SEND_* codes. An attached PhotoCoordinate
 * lives in its own table, reached through a foreign key.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 动态首页实体
 * 
 */
@DatabaseTable(tableName = "DynamicEntity")
public class DynamicEntity extends Result implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * String tag constants; compare them with equals, not ==, since they are String values.
	 */
	public static final String DYNAMIC_TAG_NORMAL = "0";
	public static final String DYNAMIC_TAG_SELF = "1";
	public static final String DYNAMIC_TAG_OTHER = "2";
	public static final String DYNAMIC_TAG_MOOD = "3";
	/**
	 * Codes for the status field; SEND_SUCCESSED equals the column default "0", so a row whose
	 * status was never set reads as published.
	 */
	public static final int SEND_SUCCESSED = 0;// 发布成功
	public static final int SEND_FAILED = 1;// 发布失败
	public static final int SEND_SENDING = 2;// 发布中
	public static final int SEND_DISMISS = 3;// 解散

	/**
	 * Unique, so the database rejects a second row carrying an id that is already stored.
	 */
	@DatabaseField(unique = true)
	public long id;// 动态GUUID，本地动态使用此字段作为主键，此字段代替id作用
	@DatabaseField(generatedId = true)
	public long dynamicId;// 主键id

	@DatabaseField(defaultValue = "0") // 0-发布成功，1-发布失败，2-发布中，3-解散
	public int status; // 发布状态，非接口字段

	@DatabaseField
	public String tags_str;
	@DatabaseField
	public String share_url;

	@DatabaseField
	public String is_top;
	@DatabaseField
	public String Sensitive_words;
	/**
	 * foreignAutoCreate inserts the PhotoCoordinate row when this entity is created if the
	 * coordinate has no id yet, and foreignAutoRefresh loads it back in full on each query instead
	 * of leaving only its id.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
	public PhotoCoordinate coordinate;

	@DatabaseField
	public String is_hidden;

	@DatabaseField
	public String is_official;

	@DatabaseField
	public String feed_pid;

	@DatabaseField
	public String feed_pid_m;

	@DatabaseField
	public String user_id;// 用户id

	@DatabaseField
	public String feed_text;// feed文字内容

	@DatabaseField
	public String feed_type;// feed类型，0-正常，1-v人，等等

	@DatabaseField
	public String feed_status;// feed状态

	@DatabaseField
	public int feed_comm_count;// 评论数

	@DatabaseField
	public int feed_like_count;// 点赞数

	@DatabaseField
	public String feed_user_name;// 发布feed人昵称

	@DatabaseField
	public String feed_user_avatar;// 用户头像

	@DatabaseField
	public String feed_user_gender;// 用户性别

	@DatabaseField
	public int feed_user_age;// 用户年龄

	@DatabaseField
	public String feed_user_height;// 用户身高

	@DatabaseField
	public String feed_user_degree;// 用户学历

	@DatabaseField
	public String feed_pic_local_path;// feed图片

	@DatabaseField
	public int lauded;// 0未点赞 1已点赞

	@DatabaseField
	public long currrentUid;// 当前用户的uid
	@DatabaseField
	public String city_code;//城市code
	@DatabaseField
	public long unxtime;//发布时间
	@DatabaseField
	public String shareCode;//分享code
	@DatabaseField
	public String publish_status;//发布成功状态
	@DatabaseField
	public String feed_tags;//feed标签，1-正常，2-v人
	
	@DatabaseField
	public String latitude;
	@DatabaseField
	public String longitude;
	@DatabaseField
	public String	 hot_val;//热门值，0-普通，1-热门
	@DatabaseField
	public String ctime;//发布时间

	public  ExtInfo ext_info;
	@DatabaseField
	public int source;//1为大拇指-约吃 异常动态不做显示
	@DatabaseField
	public String source_str; 
}
