/*
 * Submits a demand's full set of fields, from type and service through location and validity, to
 * the demand edit path, each as a string parameter under its own name; the reply is a single
 * Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DemandEditRequest  extends Request {

	public DemandEditRequest(Activity activity,String type,String service,String orderTime,String gender,String serviceType,String address,String demandLongitude,String demandLatitude,String description,String validTime) {
		super(activity);
		this.params.put("type", type);
		this.params.put("service", service);
		this.params.put("orderTime", orderTime);
		this.params.put("gender", gender);
		this.params.put("serviceType", serviceType);
		this.params.put("address", address);
		// Longitude and latitude travel as strings, so the caller formats them, and nothing here
		// checks that they are numeric.
		this.params.put("demandLongitude", demandLongitude);
		this.params.put("demandLatitude", demandLatitude);
		this.params.put("description", description);
		this.params.put("validTime", validTime);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/demand/edit";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}

}
