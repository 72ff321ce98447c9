/*
 * Sends a note from myuserId to userId with the given content text to the note msg path; all three
 * values are strings, and the reply is a single Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class NoteMsgRequest extends Request{

	public NoteMsgRequest(Activity activity,String userId,String myuserId,String content) {
		super(activity);
		this.params.put("userId", userId);
		this.params.put("myuserId", myuserId);
		this.params.put("content", content);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/note/msg";
	}

	@Override
	public Type getType() {
	    return new TypeToken<ResponseObject<Result>>() {}.getType();
	}

}
