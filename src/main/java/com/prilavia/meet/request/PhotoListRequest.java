/*
 * Lists the photos of one user from the photo list path; isList returns true, and the reply is
 * parsed as a list of PhotoInfo objects.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.PhotoInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PhotoListRequest extends Request{

	public PhotoListRequest(Activity activity,String userId) { 
		super(activity);
		this.params.put("userId", userId);
	}

	@Override
	public String getUrl() {
		
		return getCommonUrl()+"/photo/list";
	}

	@Override
	public boolean isList() {
	 
		return true;
	}
	
	@Override
		public Type getType() {
			return new TypeToken<ResponseList<PhotoInfo>>(){}.getType();
		}
}
