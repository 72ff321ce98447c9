package com.prilavia.meet.model;

import java.util.List;

/**
 * 倾诉列表项bean
 */
public class ConfideListInfo extends Result {
    public String confideId;// 倾诉id
    public String slogan;// 标语
    public String age;// 年龄
    public String price;// 价格
    public String nickname;// 昵称
    public String birthday;// 出生年月
    public String img;// 头像
    //tag
    public List<String> tag;
    public String gender;// 性别 1 : 男 0 : 女
    public String userId;// 用户id
    public boolean isAin;
    public String voice; //语音地址
    /**
     * isSystem is text here but an int in UserInfo; convert before comparing them.
     */
    public String isSystem;// 脚本类型 0：普通账号 1：脚本账号 2：测试账号
    public String shareUrl;// 分享
}
