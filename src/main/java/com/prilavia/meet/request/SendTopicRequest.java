/*
 * Posts a talk with text, an anonymous flag, an optional photo and category fields. A photo over
 * the size limit is compressed first, and the resulting path is opened as the upload stream.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.prilavia.meet.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;

public class SendTopicRequest extends Request {

	public SendTopicRequest(Activity act, String content, String type,
			String imagePath, String istalk, String category_id, String param) {
		super(act);
		params.put("content", content);
		params.put("anonymous", type);
		if (imagePath != null) {
			try {
				File file = new File(imagePath);
				String fileStr = null;
				// Integer division by 1000 means a 150,999-byte file gives 150 and is sent as is,
				// while a 151,000-byte file gives 151 and is compressed first.
				if (file.length() / 1000 > 150) {
					fileStr = Utils.compressImage(act, imagePath, 1024, 70);
				} else {
					fileStr = imagePath;
				}
				FileInputStream is = new FileInputStream(fileStr);
				params.put("photo", is, "photo.jpg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		params.put("istalk", istalk);
		params.put("category_id", category_id);
		params.put("param", param);
	}

	@Override
	public String getUrl() {
		return getCommonUrl() + "/talk";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {
		}.getType();
	}
}
