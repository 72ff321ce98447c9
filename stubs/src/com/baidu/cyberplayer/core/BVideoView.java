// Stand-in for BVideoView of the Baidu cyberplayer SDK (com.baidu.cyberplayer.core), a native
// player with no served artifact. Here it is a plain view that plays nothing: it keeps the
// settings it is given, and start() reports an error to the OnErrorListener on the main looper,
// so the caller's error path runs (WelcomeActivity then moves on to HomeActivity).
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class BVideoView extends View {

    /** The what of the error start() reports: the stand-in cannot play. */
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    private static String sAccessKey;
    private static String sSecretKey;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile OnPreparedListener mOnPreparedListener;
    private volatile OnCompletionListener mOnCompletionListener;
    private volatile OnErrorListener mOnErrorListener;
    private volatile OnInfoListener mOnInfoListener;
    private volatile int mDecodeMode;
    private volatile String mVideoPath;
    private volatile int mSeekPosition;
    private volatile boolean mShowCacheInfo = true;

    public BVideoView(Context context) {
        super(context);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The SDK's access key and secret key; kept only. */
    public static void setAKSK(String ak, String sk) {
        sAccessKey = ak;
        sSecretKey = sk;
    }

    /** Hardware or software decoding; kept only. */
    public void setDecodeMode(int mode) {
        mDecodeMode = mode;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        mOnInfoListener = l;
    }

    /** May be called from any thread; kept only. */
    public void setVideoPath(String path) {
        mVideoPath = path;
    }

    /** Start position for the next start(); kept only. */
    public void seekTo(int position) {
        mSeekPosition = position;
    }

    public void showCacheInfo(boolean show) {
        mShowCacheInfo = show;
    }

    /**
     * Plays nothing: posts onError(MEDIA_ERROR_UNKNOWN, 0) to the OnErrorListener on the main
     * looper. May be called from any thread.
     */
    public void start() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnErrorListener l = mOnErrorListener;
                if (l != null) {
                    l.onError(MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        });
    }

    /** Drops what start() posted, so no listener is called after this. */
    public void stopPlayback() {
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
