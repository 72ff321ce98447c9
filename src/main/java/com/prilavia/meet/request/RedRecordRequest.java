/*
 * Builds a paged query for red-bag order history. The constructor stores the caller's page with a
 * limit fixed at 20, and isList returning true pairs with the ResponseList type used for parsing.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.RedRecordInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RedRecordRequest extends Request{

	public RedRecordRequest(Activity act,String page){
		super(act);
		params.put("page", page);
		params.put("limit", "20");
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+"/orders/getRedbagByhistory";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseList<RedRecordInfo>>(){}.getType();
	}
	
	public boolean isList(){
		return true;
	}

}
