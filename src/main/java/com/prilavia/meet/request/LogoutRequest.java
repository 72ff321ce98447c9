/*
 * Logs the current user out via the user logout path, adding no parameters of its own, and reads
 * the reply as a single Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LogoutRequest extends Request{

	public LogoutRequest(Activity activity) {
		super(activity);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/user/logout";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}
	
}
