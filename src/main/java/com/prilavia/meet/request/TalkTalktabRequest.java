/*
 * Fetches the talk tab list. It adds no parameters of its own, so only the shared fields from
 * getParams are sent, and the reply is a TalktabInfo list.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.TalktabInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TalkTalktabRequest extends Request{

	public TalkTalktabRequest(Activity act){
		super(act);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/talk/talktab";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseList<TalktabInfo>>(){}.getType();
	}

	@Override
	public boolean isList() {
		return true;
	}

}
