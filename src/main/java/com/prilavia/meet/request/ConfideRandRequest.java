/*
 * Calls /confide/rand with no parameters and parses the reply as a list of UserInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ConfideRandRequest extends Request {

	public ConfideRandRequest(Activity context) {
		super(context);
		
	}

	@Override
	public String getUrl() {
		return getCommonUrl() + "/confide/rand";
	}

	@Override
	public boolean isList() {
		return true;
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseList<UserInfo>>() {
		}.getType();
	}

}
