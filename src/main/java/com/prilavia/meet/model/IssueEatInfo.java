package com.prilavia.meet.model;

import com.prilavia.meet.model.net.Result;

/**
 * 约吃详情实体类
 */
public class IssueEatInfo extends Result {

	private static final long serialVersionUID = 1L;

	public long id;
	public long userId;// 用户id
	public int hasFriend;// 是否结交好友1.是;2.否
	public String ctime;
	public String title;// 标题
	public String userName;// 发起人昵称
	/**
	 * Still base64-encoded; decode it before reading the coordinates.
	 */
	public String coordinate;// base64加密的坐标信息
	public String address;// 地址
	public String distance;// 距离
	public String meetTime;// 约会时间
	public int meetNum;// 约的人数
	public int meetType;// 约会类型1.独自2.带人
	/**
	 * The codes start at 1, so an unset field reads 0 and matches no code.
	 */
	public int spendType;// 消费方式1.AA制2.约吃者请客3.发起者请客
	public int meetGender;// 约会对象1.男性2.女性3.不限
	public String meetDescription;// 活动描述
	public int privacy;// 权限1.所有人可见2.透明广场3.仅好友可见
	public String shareUrl;// 分享链接
	public String qrCode;// 二维码内容
	public int viewNum;// 浏览次数
	public int reportNum;// 举报次数
	public String gender;

	public int applyNum;// 已报名人数
}
