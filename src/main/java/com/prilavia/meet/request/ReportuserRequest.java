/*
 * Reports a user by id alone on the confide path, unlike the user report request that also sends a
 * type and a description. The reply is parsed as a single Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 举报用户
 */
public class ReportuserRequest extends Request{

	public ReportuserRequest(Activity act,String userId){
		super(act);
		params.put("userId", userId);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+ "/confide/reportuser";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
