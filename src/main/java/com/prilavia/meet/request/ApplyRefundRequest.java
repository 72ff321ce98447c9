/*
 * Sends an order id and a status to /orders/updatePaystatus and reads back a single Result; both
 * values are passed on exactly as the caller gives them.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ApplyRefundRequest extends Request {

	public ApplyRefundRequest(Activity context,String orderId,String status) {
		super(context);
		params.put("orderId", orderId);
		params.put("status", status);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+"/orders/updatePaystatus";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
