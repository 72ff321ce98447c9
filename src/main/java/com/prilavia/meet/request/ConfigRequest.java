/*
 * Fetches configuration from /config with no parameters and parses it as one ConfigInfo object.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.ConfigInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ConfigRequest extends Request {

	public ConfigRequest(Activity context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/config";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<ConfigInfo>>(){}.getType();
	}
}
