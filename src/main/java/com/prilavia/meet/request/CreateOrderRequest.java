/*
 * Creates an order by sending the receiver, payer, order type and price as string parameters to
 * the orders path; the reply is parsed as one Order object.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Order;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CreateOrderRequest extends Request{

	public CreateOrderRequest(Activity activity,String receiveuserId,String userId,String ordertype,String orderPrice) {
		super(activity);
		// Keys are sent exactly as spelled here, including the lowercase-u receiveuserId.
		this.params.put("receiveuserId", receiveuserId);
		this.params.put("userId", userId);
		this.params.put("ordertype", ordertype);
		this.params.put("orderPrice", orderPrice);

	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+"/orders/";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Order>>() {}.getType();
	}

}
