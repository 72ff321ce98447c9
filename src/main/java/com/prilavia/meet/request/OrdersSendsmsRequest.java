/*
 * Posts userId and receiveUserId to the orders sendsms path and reads a single Result; it mirrors
 * OrdersSendmsgRequest except for the final path segment.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OrdersSendsmsRequest extends Request {

	public OrdersSendsmsRequest(Activity activity,String userId,String receiveUserId) {
		super(activity);
		this.params.put("userId", userId);
	    this.params.put("receiveUserId", receiveUserId);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/orders/sendsms";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}
	
	
	
}
