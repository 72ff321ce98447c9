/*
 * Pages through system messages with the limit fixed at 10. The caller supplies only the page, and
 * isList returning true pairs with a ResponseList of SystemMessageInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.SystemMessageInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SystemMessageRequest extends Request{

	public SystemMessageRequest(Activity act,String page){
		super(act);
		params.put("page", page);
		params.put("limit", "10");
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/note/syslist";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseList<SystemMessageInfo>>(){}.getType();
	}

	@Override
	public boolean isList() {
		return true;
	}

}
