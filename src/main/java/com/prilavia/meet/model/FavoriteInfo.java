/*
 * Result payload describing one photo: its id, url, thumbnail, owning feed and user ids, and the
 * soruce collection flag.
 */
package com.prilavia.meet.model;

import com.prilavia.meet.model.net.Result;

public class FavoriteInfo  extends Result {
    private static final long serialVersionUID = 1L;


    public String photoId;	//图片ID
    public String photoUrl; //图片URL
    public String feedId;	//图片所属动态的FeedId
    public String userId;	//图片所属用户的UserId
    public String thumbnail;	//图片的缩略图URL
    public int soruce;	//是否已收藏,0为未收藏，1为已收藏
}
