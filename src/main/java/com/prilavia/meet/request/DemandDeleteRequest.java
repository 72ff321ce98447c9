/*
 * Deletes a demand identified by demandId by posting it to the demand delete path; the reply is
 * read as a ResponseObject wrapping one Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DemandDeleteRequest extends Request {

	public DemandDeleteRequest(Activity activity,String demandId) {
		super(activity);
		this.params.put("demandId", demandId);
	}

	@Override
	public String getUrl() {
		
		return getCommonUrl()+"/demand/del";
	}

	@Override
	public Type getType() {
	
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}

}
