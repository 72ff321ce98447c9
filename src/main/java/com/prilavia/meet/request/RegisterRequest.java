/*
 * Sends mobile, password and captcha to the register path and expects one UserInfo wrapped in
 * ResponseObject. The shared location, channel and version fields join these later, when getParams
 * is called.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RegisterRequest extends Request{

	public RegisterRequest(Activity act,String mobile,String password,String captcha){
		super(act);
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("captcha", captcha);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+"/user/register";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<UserInfo>>(){}.getType();
	}

}
