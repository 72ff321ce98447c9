/*
 * Sends a like or unlike for a skill. The skillId, userId and isLike values go out as given, and
 * the reply is parsed as a single Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SkillPraiseRequest extends Request{

	public SkillPraiseRequest(Activity act,String skillId, String userId, String isLike){
		super(act);
		params.put("skillId", skillId);
		params.put("userId", userId);
		params.put("isLike", isLike);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/skill/like";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
