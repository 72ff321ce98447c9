/*
 * Fetches the coupon list: no parameters are added, the path is appended to the shared base URL,
 * and replies are parsed as a ResponseList of CouponsInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.CouponsInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CouponsRequest  extends Request{

	public CouponsRequest(Activity activity) {
		super(activity);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+"/activity/couponlist";
	}
	
	@Override
	public boolean isList() {
		return true;
	}
	
	@Override
	public Type getType() {
		return new TypeToken<ResponseList<CouponsInfo>>() {}.getType();
	}

}
