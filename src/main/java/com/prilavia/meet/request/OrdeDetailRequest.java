/*
 * Loads the detail of one order by orderId from the orders orderdetail path, which ends in a
 * slash, and parses the reply as one OrderDetail.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.OrderDetail;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OrdeDetailRequest extends Request {
	
	public OrdeDetailRequest(Activity activity,String orderId) {
		super(activity);
		this.params.put("orderId", orderId);
	}



	@Override
	public String getUrl() {
		return getCommonUrl()+"/orders/orderdetail/";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<OrderDetail>>() {}.getType();
	}

}
