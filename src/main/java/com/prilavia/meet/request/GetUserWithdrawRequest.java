/*
 * Fetches withdrawal data as one GetUserWithdrawInfo object from the orders alpay path; the
 * constructor adds no parameters of its own.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.GetUserWithdrawInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GetUserWithdrawRequest extends Request{

	public GetUserWithdrawRequest(Activity activity ) {
		super(activity);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/orders/alpay";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<GetUserWithdrawInfo>>() {}.getType();
	}

}
