/*
 * Extends MeetInfo with qrCode, groupId, isPast, isJoin and two friend lists.
 */
package com.prilavia.meet.model;

import java.util.List;

public class MeetDetail extends MeetInfo {
	private static final long serialVersionUID = -5059277540147886309L;

	public String qrCode;// 二维码信息
	public String groupId;
	public String isPast;//0:未过期 1:过期 
	// 自己通讯录外的好友，共同感兴趣或者有共同好友
	public List<SimpleUserInfo> jianjianUser;
	// 自己通讯录内的好友，没有共同兴趣
	public List<PUser> phoneUser;
	public int isJoin;

	/**
	 * Non-static inner class, so each PUser instance needs an enclosing MeetDetail.
	 */
	public class PUser extends Result {
		public String name;
	}

}
