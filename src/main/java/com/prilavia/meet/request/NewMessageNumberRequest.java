/*
 * Asks the note index path for new message counts of one type, passed as the type parameter, and
 * reads the reply as a single NewMessageNumberInfo object.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.NewMessageNumberInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class NewMessageNumberRequest  extends Request{

	public NewMessageNumberRequest(Activity activity,String type) {
		super(activity);
		this.params.put("type", type);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/note/index";
	}

	@Override
	public Type getType() {
		
		return new TypeToken<ResponseObject<NewMessageNumberInfo>>() {}.getType();
	}

}
