/*
 * Caches user profiles for conversation list rows by user id string, looking first in an in-memory
 * map, then the local database, then the network. On a miss, get returns an empty UserInfo marked
 * isRequest and starts a request. On success the real profile replaces that placeholder in the map
 * and is saved to the database, and the adapter is told to redraw so its next get call returns the
 * loaded profile. Network failures retry every 3 seconds until the activity finishes. The map
 * lasts as long as the singleton.
 */
package com.prilavia.meet.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.UserGetUserInfoRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

import java.util.HashMap;

public class ConversationCache {

    private static ConversationCache instance;

    /**
     * 资源上下文
     */
    private Context context;

    /**
     * 人员缓存
     */
    private HashMap<String, UserInfo> conversationUserInfos = new HashMap<>();

    public static ConversationCache getInstance() {
        if (instance == null) {
            instance = new ConversationCache();
        }
        return instance;
    }

    @SuppressLint("HandlerLeak")
    public UserInfo get(final Activity activity, final String key, final BaseAdapter adapter) {
        // A hit in the map returns at once, even when it is still a placeholder from a request in
        // progress.
        UserInfo userinfo = conversationUserInfos.get(key);
        if (userinfo == null) {
            if (!Utils.isEmpty(key)) {
                // The key must be numeric here, because it is parsed as a long user id for the
                // database query.
                userinfo = DBAdapter.instance(activity).getUserInfo(Long.parseLong(key));
            }
            // A stored row still flagged isRequest counts as not loaded and is fetched again.
            if (userinfo == null || userinfo.isRequest == true) {
                userinfo = new UserInfo();
                userinfo.isRequest = true;
                // The placeholder is stored before the request starts, so repeated get calls for
                // this key return it and do not start more requests.
                conversationUserInfos.put(key, userinfo);
                netGetUser(activity, key, adapter);
            } else {
                conversationUserInfos.put(key, userinfo);
            }
        }
        return userinfo;
    }

    private void netGetUser(final Activity activity, final String key, final BaseAdapter adapter) {
        HttpManager.getInstance().get(new UserGetUserInfoRequest(activity, key), new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int statusCode, ResponseObject<Result> result) {
                super.onSuccess(statusCode, result);
                if (result.code == HttpCode.SUCCESS) {
                    UserInfo userinfo = (UserInfo) result.result;
                    // Replacing the placeholder here is what lets the next get call, made when the
                    // adapter redraws, return the loaded profile.
                    conversationUserInfos.put(key, userinfo);
                    adapter.notifyDataSetChanged();
                    DBAdapter.instance(activity).insertUserInfo(userinfo);
                } else {
                    // With a non-success code the placeholder stays in the map, so later get calls
                    // return the empty profile and start no new fetch.
                    Utils.showToast(result.message);
                }
                DialogUtils.closeDialog();
            }

            @Override
            public void onFailure(Throwable error, int errorNo, String strMsg) {
                super.onFailure(error, errorNo, strMsg);
                // 请求失败后延迟重试
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Stop retrying once the screen is finishing; dropping the placeholder lets a later get() fetch again
                        if (activity.isFinishing()) {
                            conversationUserInfos.remove(key);
                            return;
                        }
                        netGetUser(activity, key, adapter);
                    }

                }.sendEmptyMessageDelayed(0, 3000);
            }
        });
    }
}
