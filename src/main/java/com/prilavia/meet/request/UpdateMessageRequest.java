/*
 * Sends a note type to the note update path, with no page or id, and parses the reply as a single
 * Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UpdateMessageRequest extends Request{

	public UpdateMessageRequest(Activity act,String type){
		super(act);
		params.put("type", type);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/note/update";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
