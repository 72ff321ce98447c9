package unnamed;

import android.app.Activity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Shares to WeChat (through its SDK; the answer comes to wxapi.WXEntryActivity) and to the other
 * platforms (QQ 1, Renren 4, Douban 9), whose clients are not here: those shares end unshared.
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
        UserPrefs.getInstance(activity).setShareFlag(timeline ? "1" : "2");
        if (!api.sendReq(req)) {
            UserPrefs.getInstance(activity).setShareFlag("0");
            CommonUtil.showToast(activity, "未安装微信");
        }
    }

    public void share(int channel, Activity activity, String text, String image, String url, ShareCallback listener) {
        CommonUtil.showToast(activity, "未安装客户端");
        if (listener != null) {
            listener.onResult(0);
        }
    }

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
