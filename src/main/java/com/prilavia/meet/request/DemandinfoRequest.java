/*
 * Loads the detail of one demand by demandId from the demand info path; the reply is a single
 * DemandDetailInfo, so isList is not overridden here.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.DemandDetailInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DemandinfoRequest extends Request{

	public DemandinfoRequest(Activity activity,String demandId) {
		super(activity);
		this.params.put("demandId", demandId);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/demand/info";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<DemandDetailInfo>>() {}.getType();
	}
	
	

}
