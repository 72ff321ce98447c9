/*
 * Sends no parameters to /wallet/balance and parses the reply as one Balance object in a
 * ResponseObject.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Balance;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BalanceRequest extends Request {

	public BalanceRequest(Activity context) {
		super(context);
		
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+ "/wallet/balance";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Balance>>() {
		}.getType();
	}

}
