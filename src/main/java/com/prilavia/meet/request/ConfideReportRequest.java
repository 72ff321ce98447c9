/*
 * Reports a listener by id, with a report type, through /confide/report and reads back a Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ConfideReportRequest extends Request {

	public ConfideReportRequest(Activity context,String listener_id,String type) {
		super(context);
		params.put("listener_id", listener_id);
		params.put("type", type);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/confide/report";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>(){}.getType();
	}

}
