/*
 * Posts a user id, account status and description to /user/accountnumber and expects a single
 * Result object back.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AccountStatusRequest extends Request {

	public AccountStatusRequest(Activity context,String userId,String status,String description) {
		super(context);
		
		params.put("userId", userId);
		params.put("status", status);
		params.put("description", description);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/user/accountnumber";
	}

	@Override
	public Type getType() {
		// The anonymous TypeToken subclass keeps the full generic type ResponseObject<Result>,
		// which erasure would otherwise drop before Gson parses the reply.
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
