/*
 * Posts an imuserId to the note delanswer path and parses the reply as a single Result; the id is
 * sent exactly as the caller gives it.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class NoteDelanswerRequest extends Request {

	public NoteDelanswerRequest(Activity activity,String imuserId) {
		super(activity);
		this.params.put("imuserId", imuserId);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+"/note/delanswer";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}

}
