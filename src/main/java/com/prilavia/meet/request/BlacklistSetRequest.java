/*
 * Sets a user's blacklist lock through /blacklist/set by sending the user id and a lock flag, then
 * reads back a Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BlacklistSetRequest extends Request {

	public BlacklistSetRequest(Activity context,String userId,String isLock) {
		super(context);
		params.put("userId", userId);
		// The isLock argument is sent under the key "lock".
		params.put("lock", isLock);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/blacklist/set";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {
		}.getType();
	}

}
