package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.utils.Utils;

import java.lang.reflect.Type;

import net.tsz.afinal.http.AjaxParams;

/**
 * Base of every call. Subclasses fill params in their constructor and give the path and the Gson
 * reply type.
 */
public abstract class Request {

	public Activity activity;
	protected AjaxParams params = new AjaxParams();
	
	private boolean isTest = false;

	public Request(Activity act) {
		activity = act;
	}

	/**
	 * Gets the activity.
	 *
	 * @return the activity
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * Gets the url.
	 *
	 * @return the url
	 */
	public abstract String getUrl();

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public abstract Type getType();

	/**
	 * Checks if is list.
	 *
	 * @return true, if is list
	 */
	public boolean isList() {
		// Subclasses whose reply is a ResponseList override this to return true.
		return false;
	}

	/**
	 * Gets the common url.
	 *
	 * @return the common url
	 */
	public String getCommonUrl() {
		// isTest is never set to true here, so every request goes to the non-test host.
		return isTest ? "https://test-api.example" : System.getProperty("meet.api", "https://api.example");
	}

	/**
	 * Gets the params.
	 *
	 * @return the params
	 */
	public AjaxParams getParams() {
		// Location, channel, version and app name are read again each time this is called and
		// added on top of the subclass fields.
		params.put("longitude", PreManager.instance(activity).getLongitude());
		params.put("latitude", PreManager.instance(activity).getLatitude());
		params.put("channel", Utils.getChennelCode(activity));
		params.put("version", Utils.getVersionName(activity));
		params.put("appName", "meet");
		return params;
	}

}
