/*
 * Handles the avatar upload started by uploadAvatar, and each outcome hides the loading indicator.
 * A failure shows a no-network toast. A success shows a toast and parses the body as JSON. When
 * code is 0, it takes the avatar URL from the first entry of the result array and posts it to the
 * handler as message 1002, which displays it and sets avatarUploaded.
 */
package com.prilavia.meet.activity;

import android.os.Bundle;
import android.os.Message;

import com.prilavia.meet.R;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.CommonUtil;
import unnamed.UploadCallback;

class ResiterDetailActivity$6 extends UploadCallback<Object> {
	final ResiterDetailActivity activity;

	ResiterDetailActivity$6(ResiterDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable arg0, int num, String result) {
		CommonUtil.hideLoading();
		CommonUtil.showToast(activity, R.string.nregister_reupload_nonetwork);
		super.onFailure(arg0, num, result);
	}

	@Override
	public void onProgress(long count, long current) {
		Analytics.debug("mlog", "count " + " :" + count + "current " + " :"
				+ current);
		super.onProgress(count, current);
	}

	@Override
	public void onSuccess(Object result, CookieStore cookieStore) {
		CommonUtil.showToast(activity, R.string.nregister_upload_sucess);
		CommonUtil.hideLoading();
		if (result == null) {
			super.onSuccess(result, cookieStore);
		} else {
			try {
				JSONObject json = new JSONObject(result.toString());
				int code = json.getInt("code");
				// A nonzero code shows the server's message instead. A missing key or an empty
				// array throws JSONException, which is only printed, so avatarUploaded stays false
				// and submit keeps refusing.
				if (code == 0) {
					JSONArray array = json.getJSONArray("result");
					JSONObject onejo = array.getJSONObject(0);
					String avatar = onejo.getString("avatar");
					if (activity.handler != null) {
						Message msg = new Message();
						msg.what = 1002;
						Bundle bundle = new Bundle();
						bundle.putString("avatar", avatar);
						msg.setData(bundle);
						activity.handler.sendMessage(msg);
					}
				} else {
					CommonUtil.showMessage(null, json.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onSuccess(result, cookieStore);
		}
	}
}
