/*
 * Sends the caller's pre-signed payment string under the key paydata to the note useranswer path
 * and parses the reply as one Ipay object.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Ipay;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class IpayRequest extends Request{

	public IpayRequest(Activity activity,String preSignString) {
		super(activity);
		this.params.put("paydata", preSignString);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/note/useranswer";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Ipay>>(){}.getType();
	}
	
	

}
