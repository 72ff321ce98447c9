/*
 * Requests buy-time details for one user from /confide/buytime and parses them as a BuyTimeinfo
 * object.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.BuyTimeinfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BuyTimeRequest extends Request {


	public BuyTimeRequest(Activity context,long userId) {
		super(context);
		// The long id is turned into its decimal string by concatenation, so 42 becomes "42".
		params.put("userId",userId+"");
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/confide/buytime";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<BuyTimeinfo>>(){}.getType();
	}

}
