/*
 * Loads one talk by its id from /talk and parses it as a single CommunityListInfo in a
 * ResponseObject.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.CommunityListInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CommunityDetailsRequest extends Request {

	public CommunityDetailsRequest(Activity context,String id) {
		super(context);
		params.put("id", id);
	}
	@Override
	public String getUrl() {
		return getCommonUrl()+"/talk";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<CommunityListInfo>>(){}.getType();
	}

}
