/*
 * Posts user feedback text as the content parameter to the feedback path; the reply is a single
 * Result, and the content is passed through unchanged.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FeedBackRequest extends Request {

	public FeedBackRequest(Activity activity,String content) {
		super(activity);
		this.params.put("content", content);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/feedback";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}

}
