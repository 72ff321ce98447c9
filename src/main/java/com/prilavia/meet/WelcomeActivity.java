/*
 * Splash screen that picks the next screen. When the getIsHuide preference is false, it shows the
 * welcome background and opens GuidanceActivity after 3000 ms. Otherwise it fetches adverts and
 * shows the first one as an image (type "0") or as a video, then leaves for HomeActivity. Most
 * exits to HomeActivity go through a delayed message 0 on the main-thread handler, which the skip
 * button and an advert tap cancel. Video playback is started on a background HandlerThread through
 * EventHandler. The talk-tab and config requests are sent whatever route is taken.
 */
package com.prilavia.meet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.prilavia.meet.activity.BaseActivity;
import com.prilavia.meet.activity.GuidanceActivity;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.AdvertInfo;
import com.prilavia.meet.model.ConfigInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.WebViewActivity;
import com.prilavia.meet.request.AdvertRequest;
import com.prilavia.meet.request.ConfigRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.TalkTalktabRequest;
import com.prilavia.meet.utils.Utils;
import com.igexin.sdk.PushManager;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 欢迎页面
 *
 */
public class WelcomeActivity extends BaseActivity {

    private TextView welcome_tv_jump;

    private ImageView welcom_adimage;
    private ImageView welcom_wel_text;

    /**
     * The first advert from the server. It stays null until getAdvert gets a non-empty list, and
     * the click listener, isVideo and EventHandler all read it.
     */
    private AdvertInfo advertinfo;

    private BVideoView video_view;
    private static final String POWER_LOCK = "VideoViewPlayingActivity";
    /**
     * A resume position that EventHandler seeks to once and then clears.
     */
    private int mLastPos = 0;

    /**
     * Background looper for EventHandler, so that a play request that blocks in wait() does not
     * stall the UI thread.
     */
    private HandlerThread mHandlerThread;
    /** 事件处理handler */
    private EventHandler mEventHandler;
    /** 主线程handler */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A jump scheduled after the skip or an advert tap has already left the splash.
            if (mFinished) {
                return;
            }
            HomeActivity.invoke(mContext);
            finish();
        }

        ;
    };
    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
    }
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Monitor that EventHandler waits on when a play request arrives while the player is not idle.
     */
    private final Object SYNC_Playing = new Object();
    private PowerManager.WakeLock mWakeLock = null;
    /** 硬件解码标志 */
    private boolean mIsHwDecode = false;

    private final int EVENT_PLAY = 0; // 播放
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1; // 更新播放位置

    /**
     * Started from an Activity context, so no new-task flag is needed.
     */
    public static void invoke(Activity act) {
        Intent intent = new Intent(act, WelcomeActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    /**
     * Sent without waiting for the result. Only a SUCCESS response is stored, under the key
     * "talktab", and other outcomes are left to the default listener.
     */
    public void netTabs() {

        TalkTalktabRequest request = new TalkTalktabRequest(mContext);
        HttpManager.getInstance().get(request, new HttpManager.OnHttpListener() {

            @Override
            public void onSuccess(int method, ResponseList<? extends Result> result) {
                super.onSuccess(method, result);
                if (result.code == HttpCode.SUCCESS) {
                    Utils.saveData(result.result, "talktab");
                }
            }
        });
    }

    @Override
    public void listener() {
        super.listener();
        welcome_tv_jump.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the button and removing message 0 keep a double tap or the pending
                // delayed jump from opening a second HomeActivity.
                welcome_tv_jump.setEnabled(false);
                welcom_adimage.clearAnimation();
                handler.removeMessages(0);
                HomeActivity.invoke(mContext);
                handler.removeMessages(0);
                finish();
            }
        });

        welcom_adimage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps do nothing unless an advert with a jump_url is loaded.
                if (advertinfo != null && !Utils.isEmpty(advertinfo.jump_url)) {
                    if ("0".equals(advertinfo.type)) {
                        welcom_adimage.setEnabled(false);
                        handler.removeMessages(0);
                        // HomeActivity is started before WebViewActivity, so the web page sits
                        // above the home screen and going back from it lands on home.
                        HomeActivity.invoke(mContext);
                        WebViewActivity.invoke(mContext, advertinfo.title, advertinfo.jump_url);
                        finish();
                    } else {
                        // For video adverts the tap only cancels a pending jump, leaving the exit
                        // to the video's completion or error listener.
                        handler.removeMessages(0);
                    }
                }
            }

        });
    }

    @Override
    public boolean isTouch() {
        return false;
    }

    @Override
    public void initData() {
        // isInvoke chooses the route, while netTabs and netConfig run alongside it on either
        // route.
        super.initData();

        isInvoke();
        netTabs();
        netConfig();
    }

    public void netConfig() {
        ConfigRequest request = new ConfigRequest(mContext);
        HttpManager.getInstance().get(request, new HttpManager.OnHttpListener() {

            @Override
            public void onSuccess(int method, ResponseObject<Result> result) {
                super.onSuccess(method, result);
                if (result.code == HttpCode.SUCCESS) {
                    //保存蜻蜓fm链接
                    ConfigInfo configInfo = (ConfigInfo) result.result;
                    PreManager.instance(mContext).setQingtingFM(configInfo.qingtingfm_url);
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        welcome_tv_jump = (TextView) findViewById(R.id.welcome_tv_jump);
        welcom_adimage = (ImageView) findViewById(R.id.welcom_adimage);
        welcom_wel_text = (ImageView) findViewById(R.id.welcom_wel_text);
        video_view = (BVideoView) findViewById(R.id.video_view);
        /**
         * 设置ak sk 初始化SDK
         */
        BVideoView.setAKSK("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
        /**
         * 软硬解码设置
         */
        video_view.setDecodeMode(mIsHwDecode ? 0 : 1);

        // Given the application context so the push SDK does not hold on to this activity.
        PushManager.getInstance().initialize(this.getApplicationContext());

        mHandlerThread = new HandlerThread("event handler thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        // EventHandler needs the thread's looper, which exists only after start(), so the order of
        // these lines matters.
        mEventHandler = new EventHandler(mHandlerThread.getLooper());

        /**
         * 播放状态监听设置
         */
        video_view.setOnPreparedListener(new BVideoView.OnPreparedListener() {

            @Override
            public void onPrepared() {
            }
        });
        video_view.setOnCompletionListener(new BVideoView.OnCompletionListener() {

            @Override
            public void onCompletion() {
                // When the advert video ends, the app goes straight to the home screen.
                HomeActivity.invoke(mContext);
                finish();
            }
        });

        video_view.setOnErrorListener(new BVideoView.OnErrorListener() {

            @Override
            public boolean onError(int type, int arg2) {
                // 出错处理
                HomeActivity.invoke(mContext);
                finish();
                return false;
            }

        });
        video_view.setOnInfoListener(new BVideoView.OnInfoListener() {

            @Override
            public boolean onInfo(int type, int extra) {
                return false;
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void isInvoke() {
        // A true preference leads to the advert path. A false one leads to the first-run path
        // shown in the else branch.
        if (PreManager.instance(mContext).getIsHuide()) {
            getAdvert();
        } else {
            welcom_wel_text.setVisibility(View.VISIBLE);
            // The skip button is hidden on the first-run path, so this 3000 ms guidance jump has
            // no competing exit.
            welcome_tv_jump.setVisibility(View.GONE);
            welcom_adimage.setImageResource(R.drawable.icon_wel_bg);
            // Created on the UI thread during initData, so it runs on the main looper. Being a
            // separate handler, removeMessages on handler does not cancel it.
            new Handler() {
                public void handleMessage(android.os.Message msg) {
                    GuidanceActivity.invoke(WelcomeActivity.this);
                    finish();
                }

                ;
            }.sendEmptyMessageDelayed(0, 3000);

        }

    }

    private void getAdvert() {
        // Besides the empty-list and refused cases, a transport failure also leads to HomeActivity
        // after 2000 ms.
        AdvertRequest request = new AdvertRequest(mContext, "0");
        HttpManager.getInstance().get(request, new HttpManager.OnHttpListener() {

            @Override
            public void onSuccess(int method, ResponseList<? extends Result> result) {
                super.onSuccess(method, result);
                if (result.code == HttpCode.SUCCESS) {
                    if (result.result == null || result.result.size() <= 0) {
                        welcome_tv_jump.setVisibility(View.GONE);
                        handler.sendEmptyMessageDelayed(0, 2000);
                    } else {
                        // Only the first entry is used, and any further adverts are ignored.
                        advertinfo = (AdvertInfo) result.result.get(0);
                        isVideo();
                    }

                } else {
                    // A refused request jumps to HomeActivity after 2000 ms too.
                    handler.sendEmptyMessageDelayed(0, 2000);
                }
            }

            @Override
            public void onFailure(Throwable error, int errorNo, String strMsg) {
                super.onFailure(error, errorNo, strMsg);
                handler.sendEmptyMessageDelayed(0, 2000);
            }

        });
    }

    public void isVideo() {
        if (advertinfo != null) {
            welcom_wel_text.setVisibility(View.GONE);
            // Any type other than "0", including null, takes the video path, because
            // "0".equals(null) is false.
            if ("0".equals(advertinfo.type)) {

                showPic();
            } else {

                showVideo();
            }
        } else {
            isInvoke();
        }

    }

    public void showVideo() {
        // The advert image is hidden so the video view underneath is visible.
        welcom_adimage.setVisibility(View.GONE);
        if (advertinfo != null) {
            startPlayVideo(advertinfo.url);
        }

    }

    public void showPic() {
        video_view.setVisibility(View.GONE);
        imageLoader.displayImage(advertinfo.url,
                welcom_adimage, Utils.getImageOps(0),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri,
                                                View view, FailReason failReason) {

                        handler.sendEmptyMessageDelayed(0, 3000);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Fades the image in from alpha 0 to 1 over 1500 ms (500 × 3).
                        ObjectAnimator.ofFloat(welcom_adimage, "alpha", 0f, 1f).setDuration(500 * 3).start();

                        // The 3000 ms count starts when loading completes, so the splash lasts the
                        // load time plus 3000 ms. The failure and cancel callbacks use the same
                        // delay so that every outcome leaves the screen.
                        handler.sendEmptyMessageDelayed(0, 3000);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri,
                                                   View view) {
                        handler.sendEmptyMessageDelayed(0, 3000);
                    }
                });
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the splash cannot be dismissed. Other keys return false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截返回键
            return true;
        }
        return false;
    }
    private void startPlayVideo(String videourl) {

        // When Utils.isEmpty reports the URL empty, nothing is posted.
        if (!Utils.isEmpty(videourl)) {


            // The case-sensitive substring check lets "a.mp4?x=1" play, while "A.MP4" jumps home
            // after 1000 ms without playing.
            if (!videourl.contains(".mp4")) {
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                mEventHandler.sendEmptyMessage(EVENT_PLAY);
            }
        }
    }
    /**
     * Runs on mHandlerThread, so setVideoPath and start are called off the UI thread.
     */
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_PLAY:
                    /**
                     * 如果第三方有需要后台播放情况，需要如下处理 否则可忽略
                     * 只适用于播放本地视频或[sd]的视频,不适用于流媒体
                     * */
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        synchronized (SYNC_Playing) {
                            try {
                                SYNC_Playing.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reads advertinfo.url directly, which is the same value showVideo passed to
                    // startPlayVideo.
                    video_view.setVideoPath(advertinfo.url);
                    if (mLastPos > 0) {
                        video_view.seekTo(mLastPos);
                        // Cleared after seeking so the saved position is applied only once.
                        mLastPos = 0;
                    }

                    // 不显示缓冲信息
                    video_view.showCacheInfo(false);
                    video_view.start();
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    break;
            }
        }
    }
}
