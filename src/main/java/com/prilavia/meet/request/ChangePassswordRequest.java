/*
 * Sends the current password and the new password to /user/modifyPwd and reads back a Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ChangePassswordRequest extends Request {

	public ChangePassswordRequest(Activity context, String password,
			String new_password) {
		super(context);
		params.put("password", password);
		params.put("new_password", new_password);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/user/modifyPwd";
	}
	
	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}
}
