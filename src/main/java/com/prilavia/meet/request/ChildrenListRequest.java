/*
 * Calls /category with no parameters and parses the reply as a list of Children entries.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Children;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ChildrenListRequest extends Request {

	public ChildrenListRequest(Activity context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/category";
	}

	@Override
	public boolean isList() {
		return true;
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseList<Children>>() {
		}.getType();
	}

}
