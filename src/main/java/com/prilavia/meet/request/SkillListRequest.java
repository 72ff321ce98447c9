/*
 * Queries one page of skills with category, gender, distance, age, sort, user and collect filters,
 * parsed as a list of SkillListInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.SkillListInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 技能列表
 */
public class SkillListRequest extends Request {

	public SkillListRequest(Activity act, String firstType, String type,
			String gender, String distance, String age, String sort,
			String userId, String page, String limit, String myCollect) {
		super(act);
		// The values "-1" for firstType and "2" for gender leave those keys out of the form
		// entirely. Any other value is sent, including null, because equals is called on the
		// literal.
		if (!"-1".equals(firstType)) {
			params.put("firstType", firstType);
		}
		params.put("type", type);
		if (!"2".equals(gender)) {
			params.put("gender", gender);
		}
		params.put("distance", distance);
		params.put("age", age);
		params.put("sort", sort);
		params.put("userId", userId);
		params.put("page", page);
		params.put("limit", limit);
		params.put("myCollect", myCollect);
	}

	@Override
	public String getUrl() {
		return getCommonUrl() + "/skill/list";
	}

	@Override
	public boolean isList() {
		return true;
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseList<SkillListInfo>>() {
		}.getType();
	}
}
