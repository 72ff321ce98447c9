/*
 * Cancels an order by sending only orderId to the payment-status update path, with no status value
 * included. The reply is a single Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TradeCancelRequest extends Request{

	public TradeCancelRequest(Activity act,String orderId){
		super(act);
		params.put("orderId", orderId);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+ "/orders/updatePaystatus";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
