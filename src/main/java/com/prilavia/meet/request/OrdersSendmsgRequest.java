/*
 * Posts userId and receiveUserId to the orders sendmsg path and reads a single Result; the
 * parameters match OrdersSendsmsRequest, and only the path differs.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OrdersSendmsgRequest extends Request {

	public OrdersSendmsgRequest(Activity activity,String userId,String receiveUserId) {
		super(activity);
		this.params.put("userId", userId);
	    this.params.put("receiveUserId", receiveUserId);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/orders/sendmsg";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}
	
	
	
}
