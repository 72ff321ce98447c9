/*
 * Fetches the confide tags from /confide/confidetag with no parameters and parses them as a list
 * of ConfideTag.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.ConfideTag;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ConfideLabelsRequest extends Request {

	public ConfideLabelsRequest(Activity context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/confide/confidetag";
	}

	@Override
	public boolean isList() {
		return true;
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseList<ConfideTag>>() {}.getType();
	}

}
