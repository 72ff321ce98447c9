/*
 * Sets whether a skill is collected by sending its id as skillId together with the isCollect value
 * as given. The reply is a single Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SkillCollectRequest extends Request{

	public SkillCollectRequest(Activity act,String skillid, String isCollect){
		super(act);
		params.put("skillId", skillid);
		params.put("isCollect", isCollect);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/skill/collect";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
