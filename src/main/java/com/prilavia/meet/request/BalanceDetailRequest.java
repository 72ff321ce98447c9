/*
 * Fetches one page of wallet payment records from /wallet/paylist and parses them as a list of
 * BalanceDetailInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.BalanceDetailInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BalanceDetailRequest extends Request {

	public BalanceDetailRequest(Activity context,String page) {
		super(context);
		params.put("page", page);
		// The page size is fixed at 10, so only the page number changes from one call to the next.
		params.put("limit", "10");
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+"/wallet/paylist";
	}
	
	@Override
	public boolean isList() {
		return true;
	}
	
	@Override
	public Type getType() {
		return new TypeToken<ResponseList<BalanceDetailInfo>>(){}.getType();
	}

}
