/*
 * Sends the given id to /confide/isexist and parses the answer as a single Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ConfideIsExist  extends Request {

	public ConfideIsExist(Activity context,String id) {
		super(context);
		params.put("id", id);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/confide/isexist";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
