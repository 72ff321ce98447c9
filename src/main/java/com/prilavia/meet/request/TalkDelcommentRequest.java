/*
 * Deletes one comment, sent under the key id, and reads the reply as a single Result wrapped in
 * ResponseObject.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TalkDelcommentRequest extends Request{

	public TalkDelcommentRequest(Activity act,String id){
		super(act);
		params.put("id", id);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/talk/delcomment";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
