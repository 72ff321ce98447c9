/*
 * Asks the orders gettime path for time data on one order, identified by orderId, and parses the
 * reply as a single OrdersGettimeInfo object.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.OrdersGettimeInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OrdersGettimeRequest  extends Request{

	public OrdersGettimeRequest(Activity activity,String orderId) {
		super(activity);
		this.params.put("orderId", orderId);
	}

	@Override
	public String getUrl() {
	
		return getCommonUrl()+"/orders/gettime";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<OrdersGettimeInfo>>() {}.getType();
	}

}
