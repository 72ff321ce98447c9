/*
 * Fetches one skill by skillId and parses the reply as a single SkillDetailInfo inside
 * ResponseObject, so isList keeps its default false.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.SkillDetailInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SkillDetailRequest extends Request{

	public SkillDetailRequest(Activity act,String skillId){
		super(act);
		params.put("skillId", skillId);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/skill/info";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<SkillDetailInfo>>(){}.getType();
	}

}
