/*
 * Queries the note exists path with a single status parameter and parses the reply as one Result
 * object, not a list.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GetMessageRequest extends Request{

	public GetMessageRequest(Activity activity,String status) {
		super(activity);
		this.params.put("status", status);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/note/exists";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}
	
    
}
