/*
 * Plays the video at a URL full screen and closes itself when playback ends or reports an error.
 * invoke passes the URL as the "url" extra. initView hands it to the player and starts playback at
 * once, and onDestroy stops playback so it does not run on after the screen closes.
 */
package com.prilavia.meet.activity;

import android.content.Context;
import android.content.Intent;

import com.baidu.cyberplayer.core.BVideoView;
import com.prilavia.meet.R;

/**
 * 视频播放: plays a post's video full screen and closes when it ends or fails.
 */
public class VideoViewPlayingActivity extends BaseActivity implements BVideoView.OnCompletionListener, BVideoView.OnErrorListener {

    private BVideoView video_view;

    public static void invoke(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoViewPlayingActivity.class);
        intent.putExtra("url", videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_view_playing;
    }

    @Override
    public void initView() {
        super.initView();
        video_view = (BVideoView) findViewById(R.id.video_view);
        video_view.setOnCompletionListener(this);
        video_view.setOnErrorListener(this);
        video_view.setVideoPath(getIntent().getStringExtra("url"));
        video_view.start();
    }

    @Override
    protected void onDestroy() {
        // Guards against onDestroy running before initView has set the player.
        if (video_view != null) {
            video_view.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void onCompletion() {
        finish();
    }

    @Override
    public boolean onError(int type, int extra) {
        finish();
        return false;
    }
}
