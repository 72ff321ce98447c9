/*
 * Loads one page of a given user's talk posts from the talk mylist path, ten per page, parsed as a
 * list of CommunityListInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.CommunityListInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MyRequest extends Request {
	public MyRequest(Activity activity,String userid,String page) {
		super(activity);
		// The key here is lowercase userid, unlike the userId used by other requests.
		this.params.put("userid", userid);
		this.params.put("page", page);
		this.params.put("limit", "10");
	}

	@Override
	public String getUrl() {

		return getCommonUrl()+"/talk/mylist";
	}
	
	@Override
	public boolean isList() {
		return true;
	}
	
	@Override
	public Type getType() {
		return new TypeToken<ResponseList<CommunityListInfo>>() {}.getType();
	}

	
}
