/*
 * Sends a demand id together with an isInvitation flag to the demand invitation path and parses
 * the reply as one Result; the flag is passed through as given.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DemandInvitationRequest extends Request {

	public DemandInvitationRequest(Activity activity,String demandId,String isInvitation) {
		super(activity);
		this.params.put("demandId", demandId);
		this.params.put("isInvitation", isInvitation);
	}

	@Override
	public String getUrl() {
		
		return getCommonUrl()+"/demand/invitation";
	}

	@Override
	public Type getType() {
	
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}

}
