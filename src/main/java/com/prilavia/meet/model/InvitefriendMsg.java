/*
 * Serializable Result identifying one user by user_id, with gender, nickname and avatar.
 */
package com.prilavia.meet.model;

import java.io.Serializable;

public class InvitefriendMsg extends Result implements Serializable{

	private static final long serialVersionUID = 682444645310657486L;

	public long user_id;

	public int gender;// 性别

	public String username;// 昵称

	public String avatar;// 头像

}
