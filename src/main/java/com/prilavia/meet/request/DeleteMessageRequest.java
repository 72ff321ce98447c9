/*
 * Deletes one note by its id on the note delete path; the reply is parsed as a single Result
 * object, as with the other delete requests here.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DeleteMessageRequest extends Request{

	public DeleteMessageRequest(Activity activity,String id) {
		super(activity);
        this.params.put("id", id);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+"/note/del";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}
	
}
