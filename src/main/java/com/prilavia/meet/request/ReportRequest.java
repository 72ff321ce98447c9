/*
 * Reports a user with a type and a free-text description, all three stored unchanged in the
 * inherited params. The reply is read as a single Result, so isList keeps its default false.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ReportRequest extends Request{

	public ReportRequest(Activity act,String userId,String type,String description
			){
		super(act);
		params.put("userId", userId);
		params.put("type", type);
		params.put("description", description);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+"/user/report";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
