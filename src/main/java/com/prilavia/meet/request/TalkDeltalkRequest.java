/*
 * Deletes a talk by talkid on the deltalk path, and a second constructor also sends content with
 * it. isList is overridden to false, the same as the default, and the reply is a single Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TalkDeltalkRequest extends Request {

	public TalkDeltalkRequest(Activity act,String talkid) {
		super(act);
		params.put("talkid", talkid);

	}

	public TalkDeltalkRequest(Activity act,String talkid, String content) {
		super(act);
		params.put("talkid", talkid);
		params.put("content", content);

	}

	@Override
	public String getUrl() {
		return getCommonUrl() + "/talk/deltalk";
	}

	@Override
	public boolean isList() {
		return false;
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {
		}.getType();
	}

}
