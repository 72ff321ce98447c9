/*
 * Sends a talk id and a type to /talk/agree and reads back a single Result; both values are passed
 * on exactly as given.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CommunityPraiseRequest extends Request {

	public CommunityPraiseRequest(Activity context,String id,String type) {
		super(context);
		params.put("id", id);
		params.put("type", type);
		"1".equals(type);
	}

	@Override
	public String getUrl() {
		
		return getCommonUrl()+"/talk/agree";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
