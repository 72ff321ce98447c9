/*
 * Sends no parameters to /Upgrade and parses the reply as one CheckUpdateInfo object in a
 * ResponseObject.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.CheckUpdateInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CheckUpdateRequest extends Request {

	public CheckUpdateRequest(Activity context) {
		super(context);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/Upgrade";
	}
	
	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<CheckUpdateInfo>>() {}.getType();
	}

}
