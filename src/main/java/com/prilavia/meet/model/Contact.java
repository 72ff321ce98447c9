/*
 * Address-book contact stored in the Contact table, whose primary key id is set by the caller
 * rather than generated. equals and hashCode both rest on id alone, so two contacts with the same
 * id count as equal in sets and maps whatever their names or numbers.
 */
package com.prilavia.meet.model;

import com.prilavia.meet.model.net.Result;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 通讯录
 */
@DatabaseTable(tableName = "Contact")
public class Contact extends Result {

	private static final long serialVersionUID = 4695461991493732862L;
	/*
	 * 验证类型，1-再次验证注册，2-再次验证未喜欢的用户，3-线下体验喜欢
	 */
	public static final int INVITE_REGISTER_CODE = 1;
	public static final int INVITE_NOLIKE_OFFLINE_CODE = 2;
	public static final int INVITE_LIKED_ONLINE_CODE = 3;
	public static final int INVITE_LIKED_OFFLINE_CODE = 4;
	public static final int INVITE_NOLIKE_ONLINE_CODE = 5;

	@DatabaseField(id = true)
	public int id;// 手机号md5前8位
	@DatabaseField
	public String name;
	@DatabaseField
	public String mobile;// 手机号
	@DatabaseField
	public String telType;// 手机号类型
	@DatabaseField
	public String pinyin;// 姓名拼音
	@DatabaseField
	public String index;// 姓名拼音首字母
	@DatabaseField
	public String avatar;// 用户头像
	@DatabaseField
	public String userId;// 用户id
	@DatabaseField
	public long currentUID;// 用户id
	@DatabaseField
	public int type;// 1、未加密通讯录 2，加密通讯录
	@DatabaseField
	public int groupId;

	@Override
	public boolean equals(Object other) {
		if (other == null)
			return false;
		// Exact class comparison means a subclass instance never equals a Contact, even with the
		// same id.
		if (this.getClass() != other.getClass())
			return false;
		Contact other1 = (Contact) other;
		if (this.id == other1.id) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Returning id keeps hashCode consistent with equals.
		return id;
	}
}
