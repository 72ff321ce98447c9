/*
 * Sends a mobile number and a type to /captcha and reads back a single Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CaptchaRequest extends Request {

	public CaptchaRequest(Activity context, String mobile, String type) {
		super(context);
		params.put("mobile", mobile);
		params.put("type", type);
	}

	@Override
	public String getUrl() {
		return getCommonUrl() + "/captcha";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {
		}.getType();
	}
}
