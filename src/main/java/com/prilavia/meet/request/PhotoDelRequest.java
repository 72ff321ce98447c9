/*
 * Deletes one photo by its pid on the photo delete path and parses the reply as a single Result,
 * like the other delete requests here.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PhotoDelRequest  extends Request{

	public PhotoDelRequest(Activity activity,String pid) {
		super(activity);
		this.params.put("pid", pid);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/photo/del";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}
	
	

}
