/*
 * Builds a profile update for /user/update and reads back the updated UserInfo. One constructor
 * sends profile fields and an avatar file, a second does the same and also sends a flag, and a
 * third sends only a slogan. Each field is added only when it is non-empty, so callers change just
 * the fields they pass.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;

public class ChangeUserInfoRequest extends Request {

	public ChangeUserInfoRequest(Activity context, String nickname,
			String gender, String birthday, String citycode, String avatar,String signature) {
		super(context);
		if (!Utils.isEmpty(nickname)) {
			params.put("nickname", nickname);
		}
		if (!Utils.isEmpty(gender)) {
			params.put("gender", gender);
		}
		if (!Utils.isEmpty(birthday)) {
			params.put("birthday", birthday);
		}
		if (!Utils.isEmpty(citycode)) {
			params.put("citycode", citycode);
		}
		if (!Utils.isEmpty(signature)) {
			// The signature argument goes out under the key "listener".
			params.put("listener", signature);
		}

		try {
			if (!Utils.isEmpty(avatar)) {
				// The avatar is attached as a file stream named avatar.jpg; if the path cannot be
				// opened, the exception is printed and the other fields are still sent.
				params.put("avatar", new FileInputStream(avatar), "avatar.jpg");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
	
	public ChangeUserInfoRequest(Activity context, String nickname,
			String gender, String birthday, String citycode, String avatar,String signature,String flag) {
		super(context);
		if (!Utils.isEmpty(nickname)) {
			params.put("nickname", nickname);
		}
		if (!Utils.isEmpty(gender)) {
			params.put("gender", gender);
		}
		if (!Utils.isEmpty(birthday)) {
			params.put("birthday", birthday);
		}
		if (!Utils.isEmpty(citycode)) {
			params.put("citycode", citycode);
		}
		if (!Utils.isEmpty(signature)) {
			params.put("listener", signature);
		}
		if (!Utils.isEmpty(flag)) {
			params.put("flag", flag);
		}

		try {
			if (!Utils.isEmpty(avatar)) {
				params.put("avatar", new FileInputStream(avatar), "avatar.jpg");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Sends only the slogan; an empty slogan leaves params with no field from this constructor.
	 */
	public ChangeUserInfoRequest(Activity context,String slogan) {
		super(context);
		if (!Utils.isEmpty(slogan)) {
			params.put("slogan", slogan);
		}

	}

	@Override
	public String getUrl() {
		return getCommonUrl() + "/user/update";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<UserInfo>>() {
		}.getType();
	}

}
