/*
 * Describes one feed post, kept in the NDynamicEntity table through ORMLite and passed around as a
 * serializable object. It carries the text, the author's details, the counters and the photo data.
 * Only fields marked with @DatabaseField become columns, so feed_pids, feed_pids_thumbnail and
 * pictures live in memory only.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "NDynamicEntity")
public class NDynamicEntity extends Result implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int DYNAMIC_TALK_TYPE = 0;
    public static final int DYNAMIC_MOOD_TYPE = 1;
    public static final int DYNAMIC_CRYPT_TYPE = 4;

    /**
     * The picture-kind constants reuse the values 0 and 1 of the post-type constants above, so the
     * two sets cannot share one field.
     */
    public static final int DYNAMIC_PIC_THUM_TYPE = 0;// 图片缩略图
    public static final int DYNAMIC_PIC_ORIG_TYPE = 1;// 图片原图
    /**
     * Row key that the database assigns on insert, separate from id below.
     */
    @DatabaseField(generatedId = true)
    public long dynamicId;
    /**
     * Server-side id. The unique constraint makes a second insert with the same value fail.
     */
    @DatabaseField(unique = true)
    public long id;
    @DatabaseField()
    public String feed_text;
    @DatabaseField()
    public long ctime;
    @DatabaseField()
    public int feedType;
    @DatabaseField()
    public String share_url;
    public ArrayList<String> feed_pids;
    public ArrayList<String> feed_pids_thumbnail;
    @DatabaseField()
    public String user_id;
    @DatabaseField()
    public String feed_user_avatar;
    @DatabaseField()
    public String feed_user_name;
    @DatabaseField()
    public String feed_user_degree;
    @DatabaseField()
    public String feed_user_gender;
    @DatabaseField()
    public int feed_user_age;
    @DatabaseField()
    public String feed_user_purpose;// (1:交友 2:情感 3:游戏 4:电影)
    @DatabaseField()
    public int source;//int  动态来源 0:未知渠道 1:web版伯乐 2:客户端IOS 3:客户端安卓 4:微信5:微博
    @DatabaseField()
    public int lauded;//已点赞
    @DatabaseField()
    public int feed_like_count;
    @DatabaseField()
    public int feed_comm_count;
    @DatabaseField()
    public long currrentUid;
    public ArrayList<NDynamicEntity$DynamicPhoto> pictures;
    @DatabaseField
    public long distance;
}
