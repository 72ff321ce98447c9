/*
 * Reports a talk with a reason id, sending talkid and reportid to the talkreprot path. isList is
 * set to false explicitly, matching the default, so the reply is one Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TalkreprotRequest extends Request{

	public TalkreprotRequest(Activity act,String talkid,String reportid ){
		super(act);
		params.put("talkid", talkid);
		params.put("reportid", reportid);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/talk/talkreprot";
	}

	@Override
	public boolean isList() {
		return false;
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
