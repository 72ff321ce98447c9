/*
 * Saves a skill's type, price, service terms, address, location and description as one form and
 * reads back a plain Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SkillEditRequest extends Request{

	public SkillEditRequest(Activity act,String type,String greats,String price,String serviceType,String serviceDays,String address,String longitude,String latitude,String description){
		super(act);
		params.put("type", type);
		params.put("greats", greats);
		params.put("price", price);
		params.put("serviceType", serviceType);
		params.put("serviceDays", serviceDays);
		params.put("address", address);
		// The skill's own coordinates go under separate keys, so they stay apart from the device
		// longitude and latitude that getParams appends later to the same params.
		params.put("skillLongitude", longitude);
		params.put("skillLatitude", latitude);
		params.put("description", description);
	}
	
	@Override
	public String getUrl() {
		return getCommonUrl() + "/skill/edit";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
