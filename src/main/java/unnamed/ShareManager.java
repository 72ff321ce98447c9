package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.prilavia.meet.share.Config;
import com.prilavia.meet.share.utils.ShareUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares a link: to WeChat (session or timeline) through its SDK, to QZone (channel 1) through
 * QQ's; the result, 1 when shared, goes to the callback. Channels whose SDK the app does not carry
 * (3 Weibo, 4 Renren, 9 Douban) answer failed.
 */
public class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void share(int channel, Activity activity, String text, String image, String url, final ShareCallback callback) {
        if (channel == 1) {
            Bundle params = new Bundle();
            params.putString("title", text);
            params.putString("targetUrl", url);
            params.putString("imageUrl", image);
            Tencent.createInstance(Config.qq_appid, activity).shareToQzone(activity, params, new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    callback.onResult(1);
                }

                @Override
                public void onError(UiError error) {
                    callback.onResult(0);
                }

                @Override
                public void onCancel() {
                    callback.onResult(0);
                }
            });
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(0);
            }
        });
    }

    /** A web page to WeChat; timeline picks the moments, else a chat. The result comes to WXEntryActivity. */
    public boolean shareToWeChat(Activity activity, boolean timeline, String title, String url, String thumbUrl) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return WXAPIFactory.createWXAPI(activity, ShareUtils.WX_APP_ID, false).sendReq(req);
    }
}
