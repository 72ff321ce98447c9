/*
 * Sends one banner id to the banner update path and reads the reply as a single Result in
 * ResponseObject.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UpdateAdvertRequest extends Request{

	public UpdateAdvertRequest(Activity act,String id){
		super(act);
		params.put("id", id);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+ "/banner/update";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
