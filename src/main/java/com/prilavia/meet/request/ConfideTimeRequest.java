/*
 * Makes a parameterless call to /confide/uptime and parses the reply as a single Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ConfideTimeRequest extends Request {

	public ConfideTimeRequest(Activity context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/confide/uptime";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
