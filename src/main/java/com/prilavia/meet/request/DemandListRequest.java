/*
 * Requests one page of demands, filtered by gender, distance and age and optionally sorted; the
 * reply is parsed as a list of DemandListInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.DemandListInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DemandListRequest extends Request{

	public DemandListRequest(Activity activity,String gender,String distance,String age,String sort,String userId,
			String page,String num,String myInvitation) {
		super(activity);
		// gender "2" means no gender filter
		if(!gender.equals("2")){
			this.params.put("gender", gender);
		}
	    this.params.put("distance", distance);
	    this.params.put("age", age);
	    // sort "0" means default ordering
	    if(!sort.equals("0")){
	    this.params.put("sort", sort);
	    }
		this.params.put("userId", userId);
		this.params.put("page", page);
		// Each page request carries a fixed size of 20.
		this.params.put("num", "20");
		this.params.put("myInvitation", myInvitation);
	    
	}
	@Override
	public String getUrl() {
		return getCommonUrl()+"/demand/list";
	}

	@Override
	public boolean isList() {
		return true;
	}
	
	@Override
	public Type getType() {
		return new TypeToken<ResponseList<DemandListInfo>>(){}.getType();
	}
	
}
