/*
 * Casts a vote by voteid on the talk given by talkid and reads back one CommunityListInfo, the
 * same type that talk list entries use.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.CommunityListInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TalkVoteRequest extends Request{

	public TalkVoteRequest(Activity act,String voteid, String talkid){
		super(act);
		params.put("voteid", voteid);
		params.put("talkid", talkid);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/talk/vote";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<CommunityListInfo>>(){}.getType();
	}

}
