/*
 * Persists small app settings and session values in the default SharedPreferences behind one
 * shared instance. Each setter commits synchronously, and each getter returns a fixed default when
 * its key is absent.
 */
package com.prilavia.meet.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreManager {
	/**
	 * Created on the first instance() call; the Context given then decides which preferences are
	 * used, and later contexts are ignored.
	 */
	private static PreManager preManager;
	private SharedPreferences mShare;
	private PreManager(Context context) {
		mShare = PreferenceManager.getDefaultSharedPreferences(context);
	} 
	 
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized PreManager instance(Context context) {
		if (preManager == null)
			preManager = new PreManager(context);
		return preManager;
	} 
	
	public void setIsHuide(boolean is_huide) {
		// commit writes on the calling thread, and its boolean result is discarded here as in
		// every other setter.
		mShare.edit().putBoolean("is_huide", is_huide).commit();
	}

	public boolean getIsHuide() {
		return mShare.getBoolean("is_huide", false);
	}
	
	
	public void setIsHuideResh(boolean is_huide_resh) {
		mShare.edit().putBoolean("is_huide_resh", is_huide_resh).commit();
	}

	public boolean getIsHuideResh() {
		return mShare.getBoolean("is_huide_resh", false);
	}
	
	
	
	
	
	
	public void setUserId(long id) {
		mShare.edit().putLong("user_id", id).commit();
	}

	/**
	 * Defaults to 0 when no id is stored; HttpManager's validate also writes 0 on a forced logout.
	 */
	public long getUserId() {
		return mShare.getLong("user_id", 0);
	}
	
	
	public void setCid(String cid) {
		mShare.edit().putString("cid", cid).commit();
	}

	public String getCid() {
		return mShare.getString("cid", null);
	}
	
	
	/**
	 * The caller's id is used directly as the preference key, so it shares one namespace with
	 * every other key in this class.
	 */
	public void setComment(String user_tailk_replyId,String content) {
		mShare.edit().putString(user_tailk_replyId, content).commit();
	}

	public String getComment(String user_tailk_replyId) {
		return mShare.getString(user_tailk_replyId, "");
	}
	
	
	
	public void setCurrentTime(long time) {
		mShare.edit().putLong("current_time", time).commit();
	}

	public long getCurrentTime() {
		return mShare.getLong("current_time",0);
	}
	
	public void setMinKeyHeight(int height) {
		mShare.edit().putInt("MinKeyHeight", height).commit();
	}

	public int getMinKeyHeight() {
		return mShare.getInt("MinKeyHeight", 0);
	}
	
	
	public void setMaxKeyHeight(int height) {
		mShare.edit().putInt("MaxKeyHeight", height).commit();
	}

	public int getMaxKeyHeight() {
		return mShare.getInt("MaxKeyHeight", 0);
	}
	
	
	public void setIsManager(int isManager) {
		mShare.edit().putInt("isManager", isManager).commit();
	}

	/**
	 * Stored as an int but read as a boolean: any nonzero value counts as true.
	 */
	public boolean getIsManager() {
		return mShare.getInt("isManager", 0)==0?false:true;
	}
	
	
	public void setMobile(String mobile) {
		mShare.edit().putString("mobile", mobile).commit();
	}

	public String getMobile() {
		return mShare.getString("mobile", null);
	}
	
	
	
	public void setQingtingFM(String url) {
		mShare.edit().putString("qingtingFM", url).commit();
	}

	public String getQingtingFM() {
		return mShare.getString("qingtingFM", "http://m.ximalaya.com/zhubo/42199479");
	}
	
	
	
	

	/**
	 * HttpManager's validate overwrites this with an empty string on a forced logout.
	 */
	public void setCookie(String cookie) {
		mShare.edit().putString("cookie_store", cookie).commit();
	} 

	public String getCookie() {
		return mShare.getString("cookie_store", "");
	}

	public void setLatitude(String latitude) {
		mShare.edit().putString("latitude", latitude).commit();
	}

	public String getLatitude() {
		return mShare.getString("latitude", "40.001696");
	}
	
	
	public void setLongitude(String latitude) {
		mShare.edit().putString("longitude", latitude).commit();
	}

	public String getLongitude() {
		return mShare.getString("longitude", "116.486212");
	}
	
	
	
	
	
	// Stored per user id
	public void setListenerState(Context mContext,String listenState) {
		mShare.edit().putString("ListenerState"+PreManager.instance(mContext).getUserId(), listenState).commit();
	}

	/**
	 * The key is "ListenerState" plus the current user id, so user 42 reads "ListenerState42".
	 * After a logout sets the id to 0, both methods use "ListenerState0". The value defaults to
	 * "0" when unset.
	 */
	public String getListenerState(Context mContext) {
		return mShare.getString("ListenerState"+PreManager.instance(mContext).getUserId(), "0");
	}
	
}
