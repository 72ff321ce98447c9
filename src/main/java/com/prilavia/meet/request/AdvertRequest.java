/*
 * Fetches the banner entries for one position from /banner/get and parses them as a list of
 * AdvertInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.AdvertInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AdvertRequest extends Request {

	public AdvertRequest(Activity context,String postion) {
		super(context);
		// The value goes out under the key "postion", spelled exactly as written here.
		params.put("postion", postion);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl()+"/banner/get";
	}

	@Override
	public boolean isList() {
		return true;
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseList<AdvertInfo>>(){}.getType();
	}

}
