/*
 * Posts an id and a status to the activity replace path, storing both exactly as given, and parses
 * the reply as a single Result inside ResponseObject.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ReplaceCouponsRequest extends Request{

	public ReplaceCouponsRequest(Activity act,String id,String status){
		super(act);
		params.put("id", id);
		params.put("status", status);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+ "/activity/replace";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
