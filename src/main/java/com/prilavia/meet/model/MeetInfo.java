package com.prilavia.meet.model;

import com.prilavia.meet.model.net.Result;

public class MeetInfo extends Result {
    private static final long serialVersionUID = 1L;

    public long meetId;// 小聚ID
    public int hasFriend;// 是否结交好友1.是;2.否
    /**
     * In milliseconds; for example, 1500 ms is 1 second when divided by 1000.
     */
    public long ctime;// 精确到毫秒
    public long meetTime;// 约会时间
    /**
     * A string, while applyNum is an int; parse it before comparing the two.
     */
    public String meetNum;// 约的人数
    public int isDismiss;//是否解散
    public int applyNum;// 约的人数
    public int viewNum;// 浏览次数
    public int reportNum;// 举报次数
    public int meetGender;// 约会对象1.男性2.女性3.不限
    public int meetType;// 约会类型1.独自2.带人
    public int spendType;// 消费方式1.AA制2.约吃者请客3.发起者请客
    /**
     * Adds code 4 to the codes 1 to 3 used in IssueEatInfo.
     */
    public int privacy;// 权限1.所有人可见2.透明广场3.仅好友可见4.好友之间
    public String title;// 主题
    public String meetDescription;// 活动描述
    public String declaration;//宣言
    public int isAttention;//2 已关注,0 未关注
    public String voicePath;// 声音地址,没有参数传的是默认地址
    public String shareUrl;// 分享链接

    public String userName;// 发起人昵称
    public String avator;// 发起人头像
    public String address;// 地址
    public int gender;// 发起人的性别  0-男 1-女
    public int age;//发起人年龄

    public double latitude;// 去掉base64坐标
    public double longitude;// 去掉base64坐标
    public long userId;// 用户id

    public String distance;
   
}
