/*
 * Loads a page of comments for one talk from the talk comment path, parsed as a list of
 * CommentsInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.CommentsInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GetCommentRequest extends Request {
	
	/**
	 * Uses a fixed page size of "10"; for a different size, use the overload that takes limit.
	 */
	public GetCommentRequest(Activity activity,String talkId,String page,String type) {
		super(activity);
		
		this.params.put("talkId", talkId);
		this.params.put("page", page);
		this.params.put("limit", "10");	
		this.params.put("type", type);
	}
	
	/**
	 * Takes the same parameters as the shorter constructor, with limit supplied by the caller.
	 */
	public GetCommentRequest(Activity activity,String talkId,String page,String limit,String type) {
		super(activity);
		
		this.params.put("talkId", talkId);
		this.params.put("page", page);
		this.params.put("limit", limit);
		this.params.put("type", type);

	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/talk/comment";
	}
	@Override
		public boolean isList() {
			return true;
		}
	@Override
	public Type getType() {
		return new TypeToken<ResponseList<CommentsInfo>>(){}.getType();
	}
	
}
