/*
 * Shares a link with a title, text and an image to Weibo, WeChat, QQ and Qzone through their SDKs.
 * shareInit must run first. It stores the activity and creates the WeChat, Weibo and Tencent API
 * objects on the single instance. shareWeiBo, shareToWechat and shareToQzone show 分享失败 while their
 * API object is still null. shareQQ instead creates the Tencent object when it is missing and
 * shares from the activity it is given. QQ and Qzone results arrive through qqListener. Weibo and
 * WeChat only report a missing app or a send that failed.
 */
package com.prilavia.meet.share.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.prilavia.meet.UUApp;
import com.prilavia.meet.share.Config;
import com.prilavia.meet.share.bean.QQBean;
import com.prilavia.meet.share.bean.WBBean;
import com.prilavia.meet.share.bean.WXBen;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 第三方分享：微博、微信（好友/朋友圈）、QQ、QQ空间。
 * Each screen that shows the share dialog calls getInstance().shareInit(activity) first; the static
 * share methods then use that activity. Results are shown as toasts (the callers pass no listener).
 */
public class ShareUtils {
    /**
     * The WeChat API is created with this id and then registered with it.
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The Weibo share API is created with this key.
     */
    public static final String WB_APP_KEY = "YOUR_WEIBO_APP_KEY";

    private static ShareUtils instance;

    /**
     * Holds the last activity given to shareInit. It decodes share images, sends the Weibo request
     * and the Qzone share, and serves as the first choice of toast context.
     */
    private Activity mActivity;
    private IWXAPI mWxApi;
    private IWeiboShareAPI mWeiboApi;
    private Tencent mTencent;

    private ShareUtils() {
    }

    public static synchronized ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    /**
     * 注册各分享 SDK，并记住当前页面
     */
    public void shareInit(Activity activity) {
        mActivity = activity;
        // The third argument, true, makes the WeChat SDK check the app signature.
        mWxApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
        mWeiboApi = WeiboShareSDK.createWeiboAPI(activity, WB_APP_KEY);
        mWeiboApi.registerApp();
        // The Tencent object is created with the application context, not the activity.
        mTencent = Tencent.createInstance(Config.qq_appid, activity.getApplicationContext());
    }

    /**
     * 分享到新浪微博：内容 + 链接 + 默认图标
     */
    public static void shareWeiBo(WBBean bean) {
        ShareUtils su = getInstance();
        if (su.mWeiboApi == null) {
            showToast("分享失败");
            return;
        }
        if (!su.mWeiboApi.isWeiboAppInstalled()) {
            showToast("您还未安装微博客户端");
            return;
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject text = new TextObject();
        // Weibo receives one text line: content, title and link joined by single spaces.
        text.text = bean.appContent + " " + bean.appTitle + " " + bean.tagUrl;
        message.textObject = text;
        // imageLocal is a drawable resource id. If decodeResource returns null, the post is sent
        // as text only.
        Bitmap bitmap = BitmapFactory.decodeResource(su.mActivity.getResources(), bean.imageLocal);
        if (bitmap != null) {
            ImageObject image = new ImageObject();
            image.setImageObject(bitmap);
            message.imageObject = image;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id that tells requests apart.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        // A false return means the request was not handed to the Weibo app. Success is not
        // reported here.
        if (!su.mWeiboApi.sendRequest(su.mActivity, request)) {
            showToast("分享失败");
        }
    }

    /**
     * 分享到微信：flag 为 1 时发给好友，否则发到朋友圈
     */
    public static void shareToWechat(WXBen bean) {
        ShareUtils su = getInstance();
        if (su.mWxApi == null) {
            showToast("分享失败");
            return;
        }
        if (!su.mWxApi.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = bean.tagUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = bean.appTitle;
        msg.description = bean.appContent;
        Bitmap thumb = BitmapFactory.decodeResource(su.mActivity.getResources(), bean.imageLocal);
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // flag 1 sends to a chat session. 0 or any other value posts to the timeline.
        req.scene = bean.flag == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        if (!su.mWxApi.sendReq(req)) {
            showToast("分享失败");
        }
    }

    /**
     * 分享给 QQ 好友
     */
    public static void shareQQ(Activity activity, QQBean bean) {
        ShareUtils su = getInstance();
        if (su.mTencent == null) {
            // Created from the given activity's application context, so shareQQ also works when
            // shareInit never ran.
            su.mTencent = Tencent.createInstance(Config.qq_appid, activity.getApplicationContext());
        }
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, bean.appName);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, bean.appContent);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, bean.tagUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, bean.imageUrl);
        // Shares from the activity passed in, not the stored one.
        su.mTencent.shareToQQ(activity, params, qqListener);
    }

    /**
     * 分享到 QQ 空间
     */
    public static void shareToQzone(QQBean bean) {
        ShareUtils su = getInstance();
        if (su.mTencent == null) {
            showToast("分享失败");
            return;
        }
        Bundle params = new Bundle();
        // Qzone takes image URLs as a list, so the single imageUrl is wrapped in one.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, bean.appName);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, bean.appContent);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, bean.tagUrl);
        ArrayList<String> images = new ArrayList<String>();
        images.add(bean.imageUrl);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        // Uses the activity stored by shareInit, unlike shareQQ.
        su.mTencent.shareToQzone(su.mActivity, params, qqListener);
    }

    /**
     * Shared by the QQ and Qzone shares. Each outcome becomes a toast.
     */
    private static final IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            showToast("分享成功");
        }

        @Override
        public void onError(UiError error) {
            showToast("分享失败：" + error.errorMessage);
        }

        @Override
        public void onCancel() {
            showToast("取消分享");
        }
    };

    private static void showToast(String text) {
        // Uses the stored activity first, then the application. When neither exists, the message
        // is dropped.
        Context context = getInstance().mActivity != null ? getInstance().mActivity : UUApp.instance;
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
