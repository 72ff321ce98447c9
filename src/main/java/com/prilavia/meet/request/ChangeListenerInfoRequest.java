/*
 * Builds an update for /confide/set from whichever inputs are present: non-empty status and id are
 * added, the tags go in as one JSON array string, and the image and voice files are attached as
 * streams when their paths are given. A file that cannot be opened is printed and left out, and
 * the request keeps its other fields.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.prilavia.meet.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.List;

public class ChangeListenerInfoRequest extends Request {
	private Gson gson = new Gson();

	/**
	 * id is the chosen price standard (BuyTimeStandard.id).
	 */
	public ChangeListenerInfoRequest(Activity activity, String status,
			List<String> tag, String img_path, String voice_path, String id) {
		super(activity);
		if (!Utils.isEmpty(status))
			params.put("status", status);
		if (!Utils.isEmpty(id))
			params.put("id", id);
		if (tag != null && tag.size() > 0) {
			// Gson serializes the tag list, so tags a and b become the string ["a","b"]; a null or
			// empty list sends no tag field at all.
			params.put("tag", gson.toJson(tag));
		}
		if (!Utils.isEmpty(img_path)) {
			try {
				params.put("img_path", new FileInputStream(img_path),
						"image.jpg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (!Utils.isEmpty(voice_path)) {
			try {
				params.put("voice_path", new FileInputStream(voice_path),
						"voice.amr");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getUrl() {
		return getCommonUrl() + "/confide/set";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {
		}.getType();
	}

}
