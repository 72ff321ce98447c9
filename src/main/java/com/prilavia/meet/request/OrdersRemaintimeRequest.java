/*
 * Asks the orders remaintime path for the remaining time between the stored current user and
 * receiveUserId, parsed as one OrdersRemaintimeInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.OrdersRemaintimeInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OrdersRemaintimeRequest  extends Request{

	public OrdersRemaintimeRequest(Activity activity,String receiveUserId) {
		super(activity);
		// The user id comes from PreManager rather than from the caller; appending "" turns the
		// returned value into text.
		this.params.put("userId", PreManager.instance(activity).getUserId()+"");
	    this.params.put("receiveUserId", receiveUserId);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/orders/remaintime";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<OrdersRemaintimeInfo>>(){}.getType();
	}
	
}
