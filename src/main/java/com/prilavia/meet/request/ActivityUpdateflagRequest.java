/*
 * Sends no parameters to /activity/updateflag and parses the reply as
 * ResponseObject<ActivityShowInfo>, the same type the show request uses.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.ActivityShowInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ActivityUpdateflagRequest extends Request {

	public ActivityUpdateflagRequest(Activity context){
		super(context);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+"/activity/updateflag";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<ActivityShowInfo>>(){}.getType();
	}
}
