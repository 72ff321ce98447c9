/*
 * Sends one key string to the user getui path under the parameter name key, and reads the reply as
 * a single Result object.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GeTuiRequest extends Request {

	public GeTuiRequest(Activity activity,String key) {
		super(activity);
		this.params.put("key", key);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/user/getui";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}

}
