/*
 * Requests one page of confide entries from /confide, filtered by type, sex and tags, with a fixed
 * page size of 10, and parses them as a list of ConfideListInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.ConfideListInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ConfideListRequest extends Request {
	private Gson gson = new Gson();

	public ConfideListRequest(Activity context,String page,String ConfideType,String Sex, List<String> tag) {
		super(context);
		params.put("ConfideType", ConfideType);
		params.put("Sex", Sex);
		if (tag!=null) {
			// Removes the first "全部" entry from the caller's own list, then sends what remains as
			// a JSON array; if nothing remains, no tag field is sent.
			tag.remove("全部");
			if(tag.size()>0)
			params.put("tag", gson.toJson(tag));
		}
		params.put("page", page);
		params.put("limit", "10");
	}

	@Override
	public String getUrl() {
		return getCommonUrl() + "/confide";
	}
	
	@Override
	public boolean isList() {
		return true;
	}
	
	@Override
	public Type getType() {
		return new TypeToken<ResponseList<ConfideListInfo>>() {
		}.getType();
	}

}
