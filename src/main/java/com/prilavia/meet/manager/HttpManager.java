/*
 * Sends GET and POST requests through one shared FinalHttp client and turns each JSON reply into a
 * typed result for an OnHttpListener. A request is dropped while an identical URL-plus-params
 * request is still pending. Each call attaches the cookie store obtained for the request's
 * activity, and replies to URLs containing "login" or "register" have their cookies saved.
 * AsyncHttpListener passes FinalHttp callbacks on to the listener, closes the shared dialog and
 * frees the pending key on success or failure. Server codes NO_LOGIN and NO_SEAL are handled here
 * and open the login screen instead of reaching the listener.
 */
package com.prilavia.meet.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.prilavia.meet.activity.Login1Activity;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.im.IMManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.Request;
import com.prilavia.meet.request.ResponseBase;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.NetHelper;
import com.prilavia.meet.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.client.CookieStore;

public class HttpManager {

    protected static final String TAG = "HttpManager";

    private static HttpManager instance = null;

    private Gson gson = new Gson();

    private FinalHttp asyn;

    /**
     * Holds pending-request keys of the form url + "?" + params, each mapped to itself, so the
     * equals check in get and post amounts to a containsKey test. Entries are removed only in
     * AsyncHttpListener's onSuccess and onFailure.
     */
    private HashMap<String, String> urls;

    /**
     * The constructor is public, so an instance made directly gets its own client and pending map,
     * separate from the singleton's.
     */
    public HttpManager() {
        asyn = new FinalHttp();
        urls = new HashMap<String, String>();
    }

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls still yield only
     * one.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /** The FinalHttp every call goes through (the other generation's API facades use it too). */
    public FinalHttp getFinalHttp() {
        return asyn;
    }

    /**
     * A call whose key is already pending returns without invoking its listener at all. The cookie
     * store is set on the shared client before dispatch, so it stays in place for later requests
     * until another call replaces it.
     */
    public void get(Request request, OnHttpListener listener) {
        // Skip the request if an identical one is still in flight
        if (!(request.getUrl() + "?" + request.getParams().toString()).equals(urls.get(request.getUrl() + "?" + request.getParams().toString()))) {
            Logger.i(TAG, request.getUrl() + "?" + request.getParams().toString());
            urls.put(request.getUrl() + "?" + request.getParams().toString(), request.getUrl() + "?" + request.getParams().toString());
            asyn.getHttpClient().setCookieStore(NetHelper.getCookieStore(request.activity));
            asyn.get(request.getUrl(), request.getParams(), new AsyncHttpListener(request, listener));

        }
    }

    /**
     * Uses the same duplicate check and cookie setup as get, but marks the key before logging it.
     */
    public void post(Request request, OnHttpListener listener) {
        if (!(request.getUrl() + "?" + request.getParams().toString()).equals(urls.get(request.getUrl() + "?" + request.getParams().toString()))) {
            urls.put(request.getUrl() + "?" + request.getParams().toString(), request.getUrl() + "?" + request.getParams().toString());
            Logger.i(TAG, request.getUrl() + "?" + request.getParams().toString());
            asyn.getHttpClient().setCookieStore(NetHelper.getCookieStore(request.activity));
            asyn.post(request.getUrl(), request.getParams(), new AsyncHttpListener(request, listener));
        }
    }

    @SuppressLint("NewApi")
    class AsyncHttpListener extends AjaxCallBack<String> {
        Request request;

        OnHttpListener listener;

        public AsyncHttpListener(Request request, OnHttpListener listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void onLoading(long count, long current) {
            super.onLoading(count, current);
            if (listener != null) {
                listener.onLoading(count, current);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            if (listener != null) {
                listener.onHttpStart();
            }
        }

        /**
         * Frees the pending key first, so a retry can go out even if parsing fails. Nothing
         * reaches the listener if the activity is finishing. The reply is first read as
         * ResponseBase to check its code. When validate handles that code the listener hears
         * nothing; otherwise the body is parsed again into request.getType(), as a list or a
         * single-object response chosen by request.isList(). A null parse result or a
         * RuntimeException is reported as onFailure(null, 0, null).
         */
        @Override
        public void onSuccess(int code, String json, CookieStore cookieStore) {
            super.onSuccess(code, json, cookieStore);
            DialogUtils.closeDialog();
            urls.remove(request.getUrl() + "?" + request.getParams().toString());
            Logger.v(TAG, request.getUrl() + "?" + request.getParams().toString() + " #### " + "\n" + json);
            try {
                if (!request.getActivity().isFinishing()) {
                    // This is a substring match on the whole URL, so any address containing
                    // "login" or "register" saves the reply's cookies.
                    if (request.getUrl().indexOf("login") != -1 || request.getUrl().indexOf("register") != -1) {
                        NetHelper.saveCookies(request.activity, cookieStore);
                        Logger.d(TAG, "url:" + request.getUrl());
                    }
                    ResponseBase base = gson.fromJson(json, ResponseBase.class);

                    if (base != null && !validate(request.activity, base.code)) {

                        if (request.isList()) {
                            ResponseList<Result> result = gson.fromJson(json, request.getType());
                            if (listener != null && result != null) {
                                listener.onSuccess(code, result);
                            } else {
                                listener.onFailure(null, 0, null);

                            }
                        } else {
                            ResponseObject<Result> result = gson.fromJson(json, request.getType());
                            if (listener != null && result != null) {
                                listener.onSuccess(code, result);
                            } else {
                                if (listener != null)
                                    listener.onFailure(null, 0, null);
                            }
                        }
                    } else if (base == null && listener != null) {
                        listener.onFailure(null, 0, null);
                    }
                }
            } catch (RuntimeException e) {
                Logger.i(TAG, e.toString());
                if (listener != null)
                    listener.onFailure(null, 0, null);
            }
        }

        /**
         * Returns true when the code was handled here, which tells onSuccess not to deliver the
         * reply; any other code returns false.
         */
        public boolean validate(Context context, long code) {

            boolean ret = true;
            if (code == HttpCode.NO_LOGIN) {
                Login1Activity.invoke(request.activity);
            } else if (code == HttpCode.NO_SEAL) {
                context.sendBroadcast(new Intent("communityData"));
                PreManager.instance(context).setCookie("");
                PreManager.instance(context).setIsManager(0);
                PreManager.instance(context).setUserId(0);
                IMManager.getInstance().logout(context);
                context.sendBroadcast(new Intent("communityInvoke"));
                Login1Activity.invoke(context);
            } else {
                ret = false;
            }
            return ret;
        }

        /**
         * Logs the error, closes the dialog and frees the pending key; the toast is shown only
         * when a listener is attached.
         */
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Logger.e(TAG, t + ":" + errorNo + ":" + strMsg);
            DialogUtils.closeDialog();
            urls.remove(request.getUrl() + "?" + request.getParams().toString());
            if (listener != null) {
                listener.onFailure(t, errorNo, strMsg);
                Utils.showToast("啊偶~网络开小差了");
            }
        }
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the callbacks
     * they need.
     */
    public static class OnHttpListener {

        public void onHttpStart() {
        }

        public void onLoading(long count, long current) {
        }

        public void onFailure(Throwable t, int errorNo, String strMsg) {
        }

        public void onSuccess(int code, ResponseObject<Result> result) {
        }

        /**
         * Chosen over the other overload when the result's static type is ResponseList, as in the
         * list branch of onSuccess.
         */
        public void onSuccess(int code, ResponseList<? extends Result> results) {
        }
    }
}
