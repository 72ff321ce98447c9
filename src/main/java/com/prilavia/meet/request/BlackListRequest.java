/*
 * Fetches the blacklist from /blacklist with no parameters and returns it as a list of
 * BlackListInfo entries.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.BlackListInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BlackListRequest extends Request {

	public BlackListRequest(Activity context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/blacklist";
	}

	@Override
	public boolean isList() {
		return true;
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseList<BlackListInfo>>(){}.getType();
	}

}
