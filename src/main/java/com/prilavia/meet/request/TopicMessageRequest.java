/*
 * Pages through notes filtered by status, with the limit fixed at 50, the largest of these fixed
 * limits. The reply is a list of TopicMessageInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.TopicMessageInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TopicMessageRequest extends Request{

	public TopicMessageRequest(Activity act,String status,String page){
		super(act);
		params.put("status", status);
		params.put("page", page);
		params.put("limit", "50");
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/note/list";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseList<TopicMessageInfo>>(){}.getType();
	}

	@Override
	public boolean isList() {
		return true;
	}

}
