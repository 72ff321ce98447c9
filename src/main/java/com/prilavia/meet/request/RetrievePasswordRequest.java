/*
 * Resets a password using the same mobile, password and captcha keys as registration, but on the
 * reset path. It parses the reply as a plain Result instead of a UserInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RetrievePasswordRequest extends Request {

	public RetrievePasswordRequest(Activity act, String mobile, String password,
			String captcha) {
		super(act);
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("captcha", captcha);
	}

	@Override
	public String getUrl() {
		return getCommonUrl() + "/user/resetpwd";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {
		}.getType();
	}

}
