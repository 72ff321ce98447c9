/*
 * Looks up a single wallet entry by order id at /wallet/balancedetail and parses it as one
 * BalanceDetailsInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.BalanceDetailsInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BalanceDetailsRequest extends Request {

	public BalanceDetailsRequest(Activity context,String orderId) {
		super(context);
		params.put("orderId", orderId);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/wallet/balancedetail";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<BalanceDetailsInfo>>(){}.getType();
	}

}
