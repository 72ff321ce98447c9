/*
 * Deletes one skill, identified by skillId, on the skill del path and reads the reply as a single
 * Result wrapped in ResponseObject.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SkillDeleteRequest extends Request{

	public SkillDeleteRequest(Activity act,String skillId){
		super(act);
		params.put("skillId", skillId);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/skill/del";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
