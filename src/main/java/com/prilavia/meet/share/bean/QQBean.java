/*
 * Holds default share values as public, mutable fields: an image URL, a target link, the app name
 * and a description text.
 */
package com.prilavia.meet.share.bean;

public class QQBean
{
    public String imageUrl = "https://mmbiz.qlogo.cn/mmbiz/ictEA4vtaoFnfrApgkPibzA0anVFpdibX25y9eicA23XwjRSaicQWxjxmvnflFoso8ia1V5tKG8TichC3P4U57iaPCHlZw/0?wx_fmt=png";
    public String tagUrl = "http://m.meetapp.example/download/";
    public String appName = "心语";
    public String appContent = "【心语】-情感电台，解答您的心事，封存您的秘密。";

}
