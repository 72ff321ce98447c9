/*
 * Submits payment for an order by sending orderId, payMoney, balancePrice and the payment type to
 * the orders pay path; the reply is parsed as one PayVerify object.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.PayVerify;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PayVeryfyRequest extends Request {
	public PayVeryfyRequest(Activity activity,String orderId,String payMoney,String balancePrice,String payTpye) {
		super(activity);
		// All four values are sent as strings in whatever format the caller supplies.
		this.params.put("orderId",orderId );
		this.params.put("payMoney", payMoney);
		this.params.put("balancePrice", balancePrice);
		this.params.put("payTpye", payTpye);
		
	}
	@Override
	public String getUrl() {
		return getCommonUrl()+"/orders/pay";
	}
	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<PayVerify>>(){}.getType();
	}

}
