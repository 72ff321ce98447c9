/*
 * Lists the agree entries of one talk by talkid. The caller chooses both page and limit, unlike
 * the requests that fix the limit, and the reply is parsed as a list of AgreelistInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.AgreelistInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TalkAgreelistRequest extends Request{

	public TalkAgreelistRequest(Activity act,String talkid, String page, String limit){
		super(act);
		params.put("talkid", talkid);
		params.put("page", page);
		params.put("limit", limit);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/talk/agreelist";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseList<AgreelistInfo>>(){}.getType();
	}

	@Override
	public boolean isList() {
		return true;
	}

}
