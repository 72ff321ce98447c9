/*
 * Holds default share values in public fields: a local drawable resource id for the icon, a link,
 * a title and a description.
 */
package com.prilavia.meet.share.bean;

import com.prilavia.meet.R;

public class WBBean
{
    public int imageLocal = R.drawable.icon_share;// 默认的分享图标
    public String tagUrl = "http://m.meetapp.example/download/";// 跳转的链接
    public String appTitle = "点击查看";
    public String appContent = "【心语】-情感电台，解答您的心事，封存您的秘密。";// 默认分享内容
}
