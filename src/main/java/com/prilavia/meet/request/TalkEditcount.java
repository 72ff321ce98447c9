/*
 * Posts a talk id under the key talkId to the editcount path and parses the reply as one TalkMedia
 * object, not a plain Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.TalkMedia;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TalkEditcount extends Request {

	public TalkEditcount(Activity act,String talkid) {
		super(act);
		params.put("talkId", talkid);

	}

	@Override
	public String getUrl() {
		return getCommonUrl() + "/talk/editcount";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<TalkMedia>>() {
		}.getType();
	}

}
