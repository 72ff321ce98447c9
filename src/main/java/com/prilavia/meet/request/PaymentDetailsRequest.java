/*
 * Loads one page of wallet income entries, ten per page, from the wallet incomelist path and
 * parses them as a list of PaymentDetailsInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.PaymentDetailsInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PaymentDetailsRequest extends Request{

	public PaymentDetailsRequest(Activity activity,String page) {
		super(activity);
		// page is passed through as a string, while the page size is fixed here.
		this.params.put("page", page);
		this.params.put("limit", "10");
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/wallet/incomelist";
	}
	
	@Override
		public boolean isList() {
			return true;
		}
	
	@Override
	public Type getType() {
		return new TypeToken<ResponseList<PaymentDetailsInfo>>() {}.getType();
	}
	
	
	
}
