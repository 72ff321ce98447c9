/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * PersonInfo is the profile given to ECChatManager.setPersonInfo (nickname, birth date).
 */
package com.yuntongxun.ecsdk;

public class PersonInfo {

	private String nickName;
	private String birth;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}
}
