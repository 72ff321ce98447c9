/*
 * Fetches a list of talks for a type and a tab, passing offetId as given rather than a page
 * number, and parses the reply as a list of CommunityListInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.CommunityListInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TalkListRequest extends Request{

	public TalkListRequest(Activity act,String typeId, String tabId, String offetId){
		super(act);
		params.put("typeId", typeId);
		params.put("tabId", tabId);
		params.put("offetId", offetId);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/talk/list";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseList<CommunityListInfo>>(){}.getType();
	}

	@Override
	public boolean isList() {
		return true;
	}

}
