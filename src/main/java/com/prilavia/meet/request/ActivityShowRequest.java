/*
 * Sends no parameters to /activity/show and parses the reply as one ActivityShowInfo wrapped in a
 * ResponseObject.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.ActivityShowInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ActivityShowRequest extends Request {

	public ActivityShowRequest(Activity context){
		super(context);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+"/activity/show";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<ActivityShowInfo>>(){}.getType();
	}
}
