/*
 * Lists the comments under one comment of a talk, by talkId and commentId, paged with a limit
 * fixed at 30. isList returning true makes the reply parse as a list of CommlistInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.CommlistInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TalkCommlistRequest extends Request{

	public TalkCommlistRequest(Activity act,String talkId, String commentId, String page){
		super(act);
		params.put("talkId", talkId);
		params.put("commentId", commentId);
		params.put("page", page);
		params.put("limit", "30");
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/talk/commlist";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseList<CommlistInfo>>(){}.getType();
	}

	@Override
	public boolean isList() {
		return true;
	}

}
