/*
 * Logs a user in by sending mobile and password to the user login path; on success the reply is
 * parsed as a single UserInfo object.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LoginRequest extends Request {

	public LoginRequest(Activity activity,String mobile,String password) {
		super(activity);
		params.put("mobile", mobile);
		params.put("password", password);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/user/login";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<UserInfo>>(){}.getType();
	}
	
}
