/*
 * Fetches one SettinglistenerInfo from the confide findone path; the constructor adds no
 * parameters of its own before the request is sent.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.SettinglistenerInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GetListenerInfoRequest extends Request{

	public GetListenerInfoRequest(Activity activity) {
		super(activity);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/confide/findone";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<SettinglistenerInfo>>() {}.getType();
	}
	
}
