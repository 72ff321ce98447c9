/*
 * Sends a star rating from userId for receiveUserId to the orders commstar path; intStar is passed
 * as a string, so the caller converts the number. The reply is one Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OrdersCommstarRequest extends Request {

	public OrdersCommstarRequest(Activity activity,String userId,String receiveUserId,String intStar) {
		super(activity);
		this.params.put("userId", userId);
		this.params.put("receiveUserId", receiveUserId);
		this.params.put("intStar", intStar);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+"/orders/commstar";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}

}
