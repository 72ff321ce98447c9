/*
 * Sends shares through the platform SDKs. shareToWeixin builds a web-page message and records in
 * UserPrefs which scene was asked for, since the answer comes later to another activity. share
 * switches on a channel number. Channels 1 and 3 report to the listener from their SDK's callback.
 * Channel 2 and every other channel report at once: 1 if the Weibo request was sent, 0 otherwise.
 * The remaining public methods are other names for these two.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.prilavia.meet.share.Config;
import com.prilavia.meet.share.utils.ShareUtils;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QzoneShare;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

/**
 * Shares to WeChat (through its SDK; the answer comes to wxapi.WXEntryActivity) and to the other
 * platforms: QQ zone 1, Sina Weibo 2 and Tencent Weibo 3 through their SDKs, whose answer goes on to
 * the listener; Renren 4 and Douban 9 have no SDK here: those shares end unshared.
 */
public class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /** A web page to WeChat moments (timeline) or a chat; the share flag tells WXEntryActivity a share answers. */
    public void shareToWeixin(Activity activity, boolean timeline, String title, String url, String thumbUrl) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Stored before sending, so the flag is already in place when the answer arrives. "1"
        // marks the timeline, "2" a chat.
        UserPrefs.getInstance(activity).setShareFlag(timeline ? "1" : "2");
        if (!api.sendReq(req)) {
            // sendReq returns false when the request could not be handed over. The flag is then
            // reset to "0" and a toast tells the user.
            UserPrefs.getInstance(activity).setShareFlag("0");
            CommonUtil.showToast(activity, "未安装微信");
        }
    }

    public void share(int channel, final Activity activity, String text, String image, String url, final ShareCallback listener) {
        // Only the text and the target URL are given to QQ zone.
        if (channel == 1) {
            Bundle params = new Bundle();
            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, text);
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
            Tencent.createInstance(Config.qq_appid, activity.getApplicationContext()).shareToQzone(activity, params, new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    // Any completion counts as shared (1). An error shows the SDK's message and,
                    // like a cancel, reports 0.
                    answer(listener, 1);
                }

                @Override
                public void onError(UiError error) {
                    CommonUtil.showToast(activity, error.errorMessage);
                    answer(listener, 0);
                }

                @Override
                public void onCancel() {
                    answer(listener, 0);
                }
            });
            // Returns at once; the listener is answered later from the SDK callback.
            return;
        }
        if (channel == 3) {
            new WeiboAPI().addWeibo(activity, text, new HttpCallback() {
                @Override
                public void a(Object result) {
                    // The SDK's result becomes 0 when its a() is true and 1 otherwise.
                    answer(listener, ((ModelResult) result).a() ? 0 : 1);
                }
            });
            return;
        }
        // Starts false, so every channel but 2 reaches the toast and reports 0.
        boolean sent = false;
        if (channel == 2) {
            // As ShareUtils.shareWeiBo sends it.
            IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, ShareUtils.WB_APP_KEY);
            WeiboMultiMessage message = new WeiboMultiMessage();
            message.textObject = new TextObject();
            message.textObject.text = text;
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds serves as the request's transaction id.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = message;
            // The install check comes first, so without the app no request is sent and the result
            // is 0.
            sent = api.isWeiboAppInstalled() && api.sendRequest(activity, request);
        }
        if (!sent) {
            CommonUtil.showToast(activity, "未安装客户端");
        }
        // This answer comes synchronously. For channel 2, a 1 means only that the request was
        // handed to the app.
        answer(listener, sent ? 1 : 0);
    }

    /**
     * A null listener is allowed; the result is then dropped.
     */
    private static void answer(ShareCallback listener, int result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * This and the methods below only forward to shareToWeixin or share under other names.
     */
    public void shareToWeChat(Activity activity, boolean timeline, String title, String url, String thumbUrl) {
        shareToWeixin(activity, timeline, title, url, thumbUrl);
    }

    public void shareTo(int channel, Activity activity, String text, String image, String url, ShareCallback listener) {
        share(channel, activity, text, image, url, listener);
    }

    public void shareWeb(Activity activity, boolean timeline, String title, String url, String thumbUrl) {
        shareToWeixin(activity, timeline, title, url, thumbUrl);
    }

    public void shareTo(Activity activity, boolean timeline, String title, String url, String thumbUrl) {
        shareToWeixin(activity, timeline, title, url, thumbUrl);
    }
}
