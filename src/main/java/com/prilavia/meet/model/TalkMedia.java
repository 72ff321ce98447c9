package com.prilavia.meet.model;

/**
 * 消息model 视频model
 */
public class TalkMedia extends Result {

    public String create_time;// 时间
    public String talkId; //消息id
    public String id;// 视频id
    public String videoUrl;// 视频地址
    /**
     * Duration and count are text; parse them before arithmetic or formatting.
     */
    public String playTime;// 播放时长
    public String playCount;//播放次数
    public String videoImageUrl;// 视频图片地址
}
