package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Accoster;
import com.prilavia.meet.model.CardInformation;
import com.prilavia.meet.model.CardUserConfig;
import com.prilavia.meet.model.Integral;
import com.prilavia.meet.model.MyServiceInfo;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.ResponseObject;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.StatusInfo;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.Request;
import com.prilavia.meet.utils.NetHelper;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.CookieStore;

import java.lang.reflect.Type;

/**
 * The one transport behind the API facades (LoginManager, AccountRequest, WeixinRequest, ...):
 * each call is posted through the app's FinalHttp (HttpManager's, with the saved cookie store, so
 * the session is the one the other screens use) to its path at the API setting, the answer is
 * parsed with Gson into the envelope the callers read, and the callback's slots are called on the
 * main thread. A call whose path opens a session (log-in, register) saves the cookies.
 */
final class MeetHttp {

    private static MeetHttp instance;

    /** Only its getCommonUrl() is used: the API setting is read in one place. */
    private static final Request API = new ApiSetting();

    private final Gson gson = new Gson();

    private MeetHttp() {
    }

    static synchronized MeetHttp getInstance() {
        if (instance == null) {
            instance = new MeetHttp();
        }
        return instance;
    }

    /** The address of a path at the API setting. */
    static String url(String path) {
        return API.getCommonUrl() + path;
    }

    /** Params from name, value pairs; null values are left out. */
    static AjaxParams params(String... pairs) {
        AjaxParams params = new AjaxParams();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /** The shared FinalHttp, with the cookie store saved for this app. */
    static FinalHttp http(Context context) {
        FinalHttp http = HttpManager.getInstance().getFinalHttp();
        http.getHttpClient().setCookieStore(NetHelper.getCookieStore(context));
        return http;
    }

    // ---- account ----

    void login(Context context, String mobile, String password, HttpCallback2 callback) {
        list(context, "/b/user/login", params("mobile", mobile, "password", password), UserInfo.class, callback);
    }

    /** The first step of registering by phone: the account with its password, logged in. */
    void registerPhone(Context context, String mobile, String password, HttpCallback2 callback) {
        list(context, "/b/user/register/phone", params("mobile", mobile, "password", password), UserInfo.class, callback);
    }

    /** Completes the account of userId (0: a new one, e.g. for a third-party identity). */
    void register(Context context, long userId, String mobile, String captcha, String name, String birthday,
            int gender, String source, int captchaType, HttpCallback2 callback) {
        list(context, "/b/user/register", params("userId", String.valueOf(userId), "mobile", mobile, "captcha", captcha,
                "username", name, "birthday", birthday, "gender", String.valueOf(gender), "source", source,
                "captchaType", String.valueOf(captchaType)), UserInfo.class, callback);
    }

    /** An SMS (or voice) captcha: type 2 registers, 1 and 4 reset the password. */
    void captcha(Context context, String mobile, int type, boolean voice, HttpCallback2 callback) {
        list(context, "/b/captcha", params("mobile", mobile, "type", String.valueOf(type), "voice", voice ? "1" : "0"),
                StatusInfo.class, callback);
    }

    /** Checks a captcha without using it up; result[0].status is "1" when it is right. */
    void verifyCaptcha(Context context, String mobile, String captcha, int type, HttpCallback2 callback) {
        list(context, "/b/captcha/verify", params("mobile", mobile, "captcha", captcha, "type", String.valueOf(type)),
                StatusInfo.class, callback);
    }

    /** A new password: by mobile and reset captcha, or for the logged-in user when both are null. */
    void resetPassword(Context context, String mobile, String captcha, String password, HttpCallback2 callback) {
        list(context, "/b/user/resetpwd", params("mobile", mobile, "captcha", captcha, "password", password),
                StatusInfo.class, callback);
    }

    /** Logs in the account bound to a third-party identity, or answers ret 310021 (unbound). */
    void thirdPartyLogin(Context context, String source, String token, String accessToken, String expiresTime,
            HttpCallback2 callback) {
        list(context, "/b/user/thirdlogin", params("source", source, "token", token, "access_token", accessToken,
                "expires_time", expiresTime), UserInfo.class, callback);
    }

    /** WeChat's code for its token: the raw body holds access_token, expires_in and openid. */
    void weixinAccessToken(Context context, String code, HttpCallback2 callback) {
        list(context, "/b/weixin/access_token", params("code", code, "grant_type", "authorization_code"),
                StatusInfo.class, callback);
    }

    void userInfo(Context context, String userId, HttpCallback2 callback) {
        list(context, "/b/user/info", params("userId", userId), UserInfo.class, callback);
    }

    // ---- transport ----

    /** A call answered with the envelope whose result is a list of item. */
    void list(Context context, String path, AjaxParams params, Class<? extends Result> item, Object callback) {
        send(context, path, params, TypeToken.getParameterized(Response.class, item).getType(), callback);
    }

    /** A call answered with the newer envelope, whose result is one item. */
    void one(Context context, String path, AjaxParams params, Class<? extends com.prilavia.meet.model.net.Result> item,
            Object callback) {
        send(context, path, params, TypeToken.getParameterized(com.prilavia.meet.model.net.Response.class, item).getType(),
                callback);
    }

    void send(final Context context, final String path, AjaxParams params, final Type type,
            final Object callback) {
        http(context).post(url(path), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(int statusCode, String body, CookieStore cookieStore) {
                if (path.contains("login") || path.contains("register")) {
                    NetHelper.saveCookies(context, cookieStore);
                }
                Object parsed;
                try {
                    parsed = gson.fromJson(body, type);
                } catch (RuntimeException e) {
                    failure(callback, e, statusCode, e.getMessage());
                    return;
                }
                if (parsed == null) {
                    failure(callback, null, statusCode, body);
                } else {
                    answer(callback, body, parsed);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                failure(callback, t, errorNo, strMsg);
            }
        });
    }

    /** Every spelling of the raw and parsed slots of the callback. */
    @SuppressWarnings("unchecked")
    static void answer(Object callback, String body, Object parsed) {
        if (parsed instanceof Response) {
            Response<? extends Result> response = (Response<? extends Result>) parsed;
            if (callback instanceof HttpCallback2) {
                HttpCallback2 cb = (HttpCallback2) callback;
                cb.onStart(body);
                cb.onSuccess((Object) body);
                cb.onData(body);
                cb.onResult(body);
                cb.onRawResponse(body);
                cb.onSuccess(response);
                cb.onResponse(response);
                cb.onBefore(response);
            } else if (callback instanceof ResponseCallback) {
                ResponseCallback cb = (ResponseCallback) callback;
                cb.onSuccess((Object) body);
                cb.onResponse(response);
            }
        } else if (callback instanceof HttpCallback) {
            com.prilavia.meet.model.net.Response<? extends com.prilavia.meet.model.net.Result> response =
                    (com.prilavia.meet.model.net.Response<? extends com.prilavia.meet.model.net.Result>) parsed;
            HttpCallback cb = (HttpCallback) callback;
            cb.onSuccess(response);
            cb.onResponse(response);
        }
    }

    /** Every spelling of the failure slot of the callback. */
    static void failure(Object callback, Throwable t, int code, String msg) {
        if (callback instanceof HttpCallback2) {
            HttpCallback2 cb = (HttpCallback2) callback;
            cb.onFailure(t, code, msg);
            cb.onError(t, code, msg);
            cb.onFailture(t, code, msg);
        } else if (callback instanceof HttpCallback) {
            HttpCallback cb = (HttpCallback) callback;
            cb.onFailure(t, code, msg);
            cb.onError(t, code, msg);
        }
    }

    // ---- encounter: cards, likes, nearby, search, broadcast, services ----

    /** The position the app keeps, sent with the calls that look for people near it. */
    private static AjaxParams here(Context context, AjaxParams params) {
        params.put("latitude", UserPrefs.getInstance(context).getLatitude());
        params.put("longitude", UserPrefs.getInstance(context).getLongitude());
        return params;
    }

    /** A call answered with the envelope that carries an "other" block beside the list. */
    void withOther(Context context, String path, AjaxParams params, Class<? extends Result> item, Object callback) {
        send(context, path, params, TypeToken.getParameterized(ResponseObject.class, item).getType(), callback);
    }

    void cards(Context context, String uid, CardUserConfig config, String count, HttpCallback2 callback) {
        withOther(context, "/b/card/list", here(context, params("uid", uid, "city_code", config.city_code,
                "age_min", config.age_min, "age_max", config.age_max, "distance", config.distance,
                "constellation", config.constellation, "count", count)), CardInformation.class, callback);
    }

    /** like 1 likes the target, 0 passes it. */
    void choice(Context context, String uid, String target, int like, String strategy, HttpCallback2 callback) {
        list(context, "/b/card/choice", params("uid", uid, "target", target, "like", String.valueOf(like),
                "strategy", strategy), StatusInfo.class, callback);
    }

    /** kind: "relike" (mutual), "likeme" or "mylike". */
    void friends(Context context, String kind, int page, int size, HttpCallback2 callback) {
        list(context, "/b/friend/" + kind, params("page", String.valueOf(page), "size", String.valueOf(size)),
                UserInfo.class, callback);
    }

    /** state 2 takes back the like of the target. */
    void friendState(Context context, long uid, long target, int state, HttpCallback2 callback) {
        list(context, "/b/friend/state", params("uid", String.valueOf(uid), "target", String.valueOf(target),
                "state", String.valueOf(state)), StatusInfo.class, callback);
    }

    void accosted(Context context, int page, HttpCallback2 callback) {
        withOther(context, "/b/accost/list", params("page", String.valueOf(page)), Accoster.class, callback);
    }

    void report(Context context, String uid, String reason, HttpCallback2 callback) {
        list(context, "/b/user/report", params("userId", uid, "reason", reason), StatusInfo.class, callback);
    }

    void integral(Context context, HttpCallback2 callback) {
        list(context, "/b/integral", params(), Integral.class, callback);
    }

    void consumeCoins(Context context, String coins, HttpCallback2 callback) {
        list(context, "/b/integral/consume", params("coins", coins), Integral.class, callback);
    }

    void nearby(Context context, String page, HttpCallback2 callback) {
        list(context, "/b/nearby", here(context, params("page", page)), CardInformation.class, callback);
    }

    void search(Context context, String keyword, HttpCallback2 callback) {
        list(context, "/b/user/search", params("keyword", keyword), UserInfo.class, callback);
    }

    void myService(Context context, HttpCallback callback) {
        one(context, "/b/service/mine", params(), MyServiceInfo.class, callback);
    }

    /** A broadcast of the photo at the position picked on the map. */
    void broadcast(Context context, java.io.File photo, double latitude, double longitude, HttpCallback2 callback) {
        AjaxParams params = params("latitude", String.valueOf(latitude), "longitude", String.valueOf(longitude));
        try {
            params.put("photo", new java.io.FileInputStream(photo), photo.getName());
        } catch (java.io.FileNotFoundException e) {
            failure(callback, e, 0, e.getMessage());
            return;
        }
        list(context, "/b/broadcast/send", params, Integral.class, callback);
    }

    // ---- meets ----

    /** A call answered with the newer envelope, whose result is a page (ResList) of item. */
    void page(Context context, String path, AjaxParams params, Class<?> item, Object callback) {
        send(context, path, params, TypeToken.getParameterized(com.prilavia.meet.model.net.Response.class,
                TypeToken.getParameterized(com.prilavia.meet.model.net.ResList.class, item).getType()).getType(), callback);
    }

    /** A meet's fields, its voice clip (a local file) uploaded as the part "voice". */
    void saveMeet(Context context, String path, AjaxParams params, String voicePath, Object callback) {
        if (voicePath != null && new java.io.File(voicePath).exists()) {
            try {
                params.put("voice", new java.io.FileInputStream(voicePath), "voice.amr");
            } catch (java.io.FileNotFoundException e) {
                // gone since it was checked: the meet is saved without its clip
            }
        } else if (voicePath != null) {
            params.put("voicePath", voicePath);
        }
        one(context, path, params, com.prilavia.meet.model.MeetInfo.class, callback);
    }

    private static final class ApiSetting extends Request {
        ApiSetting() {
            super(null);
        }

        @Override
        public String getUrl() {
            return getCommonUrl();
        }

        @Override
        public Type getType() {
            return null;
        }
    }

    // ---- profile and settings ----

    /** The fields of the change that are set (ints at -1 are unset). */
    void modifyUser(Context context, com.prilavia.meet.model.UserInforModify change, HttpCallback2 callback) {
        AjaxParams params = new AjaxParams();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : gson.toJsonTree(change).getAsJsonObject().entrySet()) {
            if (!e.getValue().isJsonNull() && !"-1".equals(e.getValue().getAsString())) {
                params.put(e.getKey(), e.getValue().getAsString());
            }
        }
        list(context, "/b/user/modify", params, UserInfo.class, callback);
    }

    void saveLikes(Context context, String music, String movie, String game, String purpose, HttpCallback2 callback) {
        list(context, "/b/user/like", params("music", music, "movie", movie, "game", game, "purpose", purpose),
                StatusInfo.class, callback);
    }

    /** The status calls: result[0].status "1" when done (or, for pwdstatus, when a password is set). */
    void status(Context context, String path, Object callback, String... pairs) {
        list(context, path, params(pairs), StatusInfo.class, callback);
    }

    void avoid(Context context, AjaxParams params, HttpCallback2 callback) {
        list(context, params == null ? "/b/avoid/get" : "/b/avoid/set", params == null ? params() : params,
                com.prilavia.meet.model.AvoidInfo.class, callback);
    }

    /** Type 0: the whole tag catalogue, the user's own checked; 1: only the tags the user chose. */
    void tags(Context context, int type, long userId, Object callback) {
        list(context, "/b/tags", params("type", String.valueOf(type), "userId", String.valueOf(userId)),
                com.prilavia.meet.model.TagInfo.class, callback);
    }

    void commonFeatures(Context context, String userId, HttpCallback2 callback) {
        list(context, "/b/user/common", params("userId", userId), com.prilavia.meet.model.CommonFeature.class, callback);
    }

    // ---- dynamics: feeds, comments, likes, photos ----

    /** Feeds of a type (0 talk, 1 the most liked and commented talks, 4 whispers, -1 all), of a gender or user when given. */
    void feeds(Context context, String gender, String uid, int type, int page, int size, HttpCallback2 callback) {
        withOther(context, "/b/feed/list", params("gender", gender, "uid", uid, "type", String.valueOf(type),
                "page", String.valueOf(page), "size", String.valueOf(size)), com.prilavia.meet.model.NDynamicEntity.class, callback);
    }

    void feed(Context context, String id, HttpCallback2 callback) {
        list(context, "/b/feed/detail", params("id", id), com.prilavia.meet.model.NDynamicEntity.class, callback);
    }

    /** flag 1 likes the feed, 0 takes the like back. */
    void laud(Context context, String feedId, int flag, HttpCallback2 callback) {
        list(context, "/b/feed/laud", params("feedId", feedId, "flag", String.valueOf(flag)), StatusInfo.class, callback);
    }

    void likes(Context context, String feedId, int page, int size, HttpCallback2 callback) {
        withOther(context, "/b/feed/likes", params("feedId", feedId, "page", String.valueOf(page), "size", String.valueOf(size)),
                com.prilavia.meet.model.DynamicLike.class, callback);
    }

    /** A comment, a reply to replyUid when that is another user. */
    void comment(Context context, String feedId, String content, String replyUid, HttpCallback2 callback) {
        list(context, "/b/feed/comment", params("feedId", feedId, "content", content, "replyUid", replyUid),
                StatusInfo.class, callback);
    }

    void comments(Context context, String feedId, int page, int size, HttpCallback2 callback) {
        withOther(context, "/b/feed/comments", params("feedId", feedId, "page", String.valueOf(page), "size", String.valueOf(size)),
                com.prilavia.meet.model.DynamicComment.class, callback);
    }

    /** A photo of the user's own, with its text; the crop is kept with it. */
    void uploadPhoto(Context context, java.io.File photo, String text, int x, int y, int width, int height,
            HttpCallback2 callback) {
        AjaxParams params = params("text", text, "x", String.valueOf(x), "y", String.valueOf(y),
                "width", String.valueOf(width), "height", String.valueOf(height));
        try {
            params.put("photo", new java.io.FileInputStream(photo), photo.getName());
        } catch (java.io.FileNotFoundException e) {
            failure(callback, e, 0, e.getMessage());
            return;
        }
        list(context, "/b/photo/upload", params, StatusInfo.class, callback);
    }

    /** A feed of an uploaded photo (pid). */
    void photoFeed(Context context, String text, String pid, HttpCallback2 callback) {
        list(context, "/b/feed/photo", params("text", text, "pid", pid), StatusInfo.class, callback);
    }
}
