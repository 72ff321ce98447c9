/*
 * Fetches the price standards from /confide/rule with no parameters and parses them as a list of
 * BuyTimeStandard.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.BuyTimeStandard;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BuyTimeStandardRequest extends Request {

	public BuyTimeStandardRequest(Activity context) {
		super(context);
		
	}
	@Override
	public String getUrl() {
		return getCommonUrl()+"/confide/rule";
	}
	
	@Override
	public boolean isList() {
		return true;
	}
	
	@Override
	public Type getType() {
		return new TypeToken<ResponseList<BuyTimeStandard>>(){}.getType();
	}
}
